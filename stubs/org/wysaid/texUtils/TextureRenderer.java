/* Stand-in for org.wysaid TextureRenderer (android-gpuimage-plus, not rebuilt here): only its Viewport size. */
package org.wysaid.texUtils;

public class TextureRenderer {
    public static class Viewport {
        public int width, height;

        public Viewport(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
