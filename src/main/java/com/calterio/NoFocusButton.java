/*
 * A button that reacts only to mouse clicks: it refuses focus, ignores keys and stays out of Tab
 * order, and after a handled click it runs an optional extra callback.
 */
package com.calterio;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 不接受焦点、不响应键盘的按钮，避免被 Tab 选中后误触发。
 */
@OnlyIn(Dist.CLIENT)
public class NoFocusButton extends Button {

    private final Runnable afterClick;

    public NoFocusButton(int x, int y, int width, int height, Component message, OnPress onPress, Runnable afterClick) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        this.afterClick = afterClick;
        // 不放入任何 Tab 顺序组，避免被 Tab 键选中
        this.setTabOrderGroup(-1);
    }

    /**
     * Whatever value is requested, false is passed on, so the button never holds focus.
     */
    @Override
    public void setFocused(boolean focused) {
        // 永远不接受焦点
        super.setFocused(false);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 不响应键盘事件，焦点也不接受，就不会有 Tab 键误触发
        return false;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // afterClick runs only when the base button handled the click, that is, after onPress has
        // fired.
        boolean handled = super.mouseClicked(mouseX, mouseY, button);
        if (handled && afterClick != null) {
            afterClick.run();
        }
        return handled;
    }
}
