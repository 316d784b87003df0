/*
 * Immutable width and height. swap returns a new instance, turning 1920x1080 into 1080x1920, and
 * leaves the original unchanged.
 */
package com.jl.module_camera.funnypic.carmera;

/** The preview's size in pixels. */
public class PreviewSize {
    public final int width;
    public final int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The same size turned a quarter. */
    public PreviewSize swap() {
        return new PreviewSize(height, width);
    }
}
