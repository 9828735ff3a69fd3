// Stand-in for Minecraft 1.21.1: the chat keeps its lines and styles, the newest at the bottom.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class ChatComponent {
    private static final int LINE_HEIGHT = 9, WIDTH = 320, SHOWN = 10, BOTTOM = Minecraft.GUI_HEIGHT - 40;

    public final List<Component> lines = new ArrayList<>();

    public void addMessage(Component message) {
        lines.add(message);
    }

    /** Line k from the bottom (0 is the newest) spans y from BOTTOM - 9(k+1) up to BOTTOM - 9k. */
    public void render(GuiGraphics guiGraphics) {
        for (int k = 0; k < Math.min(SHOWN, lines.size()); k++) {
            guiGraphics.drawString(null, lines.get(lines.size() - 1 - k).getString(), 2, BOTTOM - LINE_HEIGHT * (k + 1), 0xFFFFFF);
        }
    }

    public Style getClickedComponentStyleAt(double mouseX, double mouseY) {
        int k = (int) Math.ceil((BOTTOM - mouseY) / LINE_HEIGHT) - 1;
        if (mouseX < 0 || mouseX >= WIDTH || k < 0 || k >= Math.min(SHOWN, lines.size())) return null;
        return lines.get(lines.size() - 1 - k).getStyle();
    }
}
