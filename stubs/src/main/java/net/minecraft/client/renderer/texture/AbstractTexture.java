// Stand-in for Minecraft 1.21.1: a texture; nothing is uploaded, the renderer is not rebuilt.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {}
