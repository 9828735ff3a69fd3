// Stand-in for Minecraft 1.21.1: something the narrator can read; the narrator is not rebuilt.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {}
