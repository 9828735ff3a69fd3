// Stand-in for Minecraft 1.21.1 (Blaze3D): the frame being drawn; the renderer is not rebuilt, so it has only its size.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
