/* Stand-in for org.wysaid TextureRenderer (android-gpuimage-plus, not rebuilt here): only its Viewport rectangle. */
package org.wysaid.texUtils;

public class TextureRenderer {
    public static class Viewport {
        public int x, y, width, height;

        public Viewport(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
