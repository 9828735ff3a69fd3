// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui.components;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private String value = "";

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Ctrl+V works, appending the clipboard; the game also types, moves a cursor and caps
        // length at 32.
        if (keyCode != GLFW.GLFW_KEY_V || (modifiers & GLFW.GLFW_MOD_CONTROL) == 0) return false;
        try {
            value += Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            return true;
        } catch (Exception noText) {
            return false;
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF000000);
        guiGraphics.drawString(null, value, getX() + 4, getY() + 2, 0xE0E0E0);
    }
}
