/*
 * Adds photo-sending controls to the chat screen: two buttons beside the input box (screenshot and
 * image file), a Ctrl+V hook for pasting images, and a click hook that opens a viewer for image
 * links in chat. The key and mouse hooks run before the screen's own handling and cancel it only
 * when PhotoChatHandler handled the event, so ordinary typing and clicks are unaffected.
 */
package com.calterio.mixin;

import com.calterio.NoFocusButton;
import com.calterio.PhotoChatHandler;
import com.calterio.ScreenshotViewerScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChatScreen.class)
public class ChatScreenMixin {

    @Shadow protected EditBox input;

    @Inject(method = "init", at = @At("TAIL"))
    private void photochat$addButtons(CallbackInfo ci) {
        int bw = 34, gap = 2, ih = input.getHeight();
        int total = bw * 2 + gap;
        // Frees room for both buttons plus a gap. With bw 34 and gap 2, total is 70 and the box
        // shrinks by 72, e.g. 300 becomes 228, but never below 80.
        input.setWidth(Math.max(80, input.getWidth() - total - gap));
        // Right-aligns the pair 4 pixels from the screen edge; the cast through Object is needed
        // because the mixin class does not itself extend Screen.
        int bx = ((Screen)(Object)this).width - 4 - total;
        // One pixel above the input so the buttons line up with the box.
        int by = input.getY() - 1;

        // The last argument puts focus back on the input box.
        Button shot = new NoFocusButton(bx, by, bw, ih,
                Component.literal("§7【截】"),
                b -> PhotoChatHandler.sendScreenshot(),
                () -> ((Screen)(Object)this).setFocused(input));
        Button file = new NoFocusButton(bx + bw + gap, by, bw, ih,
                Component.literal("§7【图】"),
                b -> PhotoChatHandler.openFileDialog(),
                () -> ((Screen)(Object)this).setFocused(input));

        ((ScreenInvoker)(Object)this).photochat$addRenderableWidget(shot);
        ((ScreenInvoker)(Object)this).photochat$addRenderableWidget(file);
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void photochat$keyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        if (keyCode == GLFW.GLFW_KEY_V && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
            // Consumes the key only when an image was pasted, so a failed paste falls through to
            // normal text pasting.
            if (PhotoChatHandler.pasteFromClipboard()) cir.setReturnValue(true);
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void photochat$mouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        Minecraft mc = Minecraft.getInstance();
        Style style = mc.gui.getChat().getClickedComponentStyleAt(mouseX, mouseY);
        if (style == null) return;
        ClickEvent click = style.getClickEvent();
        // Clicks without a marker value fall through to normal chat link handling.
        if (click == null || click.getValue() == null || !PhotoChatHandler.isMarker(click.getValue())) return;
        PhotoChatHandler.Entry e = PhotoChatHandler.ENTRIES.get(click.getValue());
        // A marker with no stored entry is also left to the normal handler.
        if (e != null) {
            mc.setScreen(new ScreenshotViewerScreen(e.textureKey(), e.fullW(), e.fullH(), e.sender()));
            cir.setReturnValue(true);
        }
    }
}
