// Stand-in for Minecraft 1.21.1: the font; the renderer is not rebuilt, so it has nothing to measure.
package net.minecraft.client.gui;

public class Font {}
