// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class Button extends AbstractWidget {
    public static final CreateNarration DEFAULT_NARRATION = Supplier::get;
    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override
    public void onClick(double mouseX, double mouseY) { onPress.onPress(this); }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Unlike the game, presses ignore the active state and play no sound.
        if (keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_SPACE && keyCode != GLFW.GLFW_KEY_KP_ENTER) return false;
        onPress.onPress(this);
        return true;
    }

    public interface OnPress { void onPress(Button button); }

    public interface CreateNarration { Component createNarrationMessage(Supplier<Component> defaultNarration); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        /**
         * These start at zero here, while the game's builder defaults to 150 by 20, so call
         * bounds.
         */
        private int x, y, width, height;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() { return new Button(x, y, width, height, message, onPress, DEFAULT_NARRATION); }
    }
}
