// Stand-in for Minecraft 1.21.1: records what is drawn, so that a run can print it (the renderer is not rebuilt).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    /** What was drawn, in order, one line each. */
    public final List<String> drawn = new ArrayList<>();

    public int drawString(Font font, String text, int x, int y, int color) {
        drawn.add("text \"" + text + "\" at " + x + "," + y);
        return x;
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawn.add("text \"" + text + "\" centred at " + x + "," + y);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        drawn.add("fill " + minX + "," + minY + " to " + maxX + "," + maxY);
    }

    public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
        fill(minX, minY, maxX, maxY, colorFrom);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height,
                     float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        drawn.add("blit " + texture + " at " + x + "," + y + " size " + width + "×" + height);
    }
}
