// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected final Font font = new Font();
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        children.clear();
        renderables.clear();
        focused = null;
        init();
    }

    protected void init() {}

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> children() { return children; }

    /**
     * Only widgets are drawn here; Minecraft's Screen.render draws the background first.
     */
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : renderables) r.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    public GuiEventListener getFocused() { return focused; }

    public void setFocused(GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }

    /** The widget under the mouse takes focus, then the click. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // This stub focuses the first widget under the mouse before the click, while Minecraft
        // focuses only a child whose mouseClicked returned true.
        for (GuiEventListener child : children) {
            if (child.isMouseOver(mouseX, mouseY)) {
                setFocused(child);
                return child.mouseClicked(mouseX, mouseY, button);
            }
        }
        return false;
    }

    /**
     * Release, drag and scroll reach no widget in this stub; Minecraft forwards them to its
     * children.
     */
    public boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    /** ESC closes, Tab focuses the next widget, other keys go to the focused one. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        // Tab always moves forward and wraps; Minecraft moves backward with Shift.
        if (keyCode == GLFW.GLFW_KEY_TAB && !children.isEmpty()) {
            setFocused(children.get((children.indexOf(focused) + 1) % children.size()));
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public void removed() {}

    public void onClose() { minecraft.setScreen(null); }
}
