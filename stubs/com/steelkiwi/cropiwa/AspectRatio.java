/* Small working replacement for steelkiwi cropiwa's AspectRatio (not served here): width and height of a ratio. */
package com.steelkiwi.cropiwa;

public class AspectRatio {
    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getRatio() {
        return width / (float) height;
    }
}
