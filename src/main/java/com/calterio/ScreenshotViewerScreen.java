/*
 * Shows a received picture on its own screen. A dark gradient fills the screen, then the texture
 * named by textureKey is drawn scaled to fit with its aspect ratio kept, under a centred caption
 * giving the sender and the original pixel size.
 */
package com.calterio;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 查看收到的图片：把 PhotoChatHandler.onReceive 注册的纹理等比缩放到屏幕内显示。
 */
@OnlyIn(Dist.CLIENT)
public class ScreenshotViewerScreen extends Screen {

    private final String textureKey;
    private final int imgW, imgH;
    private final String sender;

    public ScreenshotViewerScreen(String textureKey, int imgW, int imgH, String sender) {
        super(Component.literal("查看图片"));
        this.textureKey = textureKey;
        this.imgW = imgW;
        this.imgH = imgH;
        this.sender = sender;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fillGradient(0, 0, this.width, this.height, 0xC0101010, 0xE0000000);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // 等比缩放到屏幕内，居中（标题行下方）
        double scale = Math.min((double) (this.width - 40) / imgW, (double) (this.height - 50) / imgH);
        // The smaller of the two fits wins, so small pictures are enlarged too; e.g. 8×4 on a
        // 427×240 screen gives min(387/8, 190/4) = 47.5, so 380×190 at x 23, y 35, below the
        // caption at y 8.
        int w = (int) (imgW * scale);
        int h = (int) (imgH * scale);
        int x = (this.width - w) / 2;
        int y = (this.height - h) / 2 + 10;
        // The whole texture is drawn, region imgW×imgH of an imgW×imgH texture, so these sizes
        // must be the texture's real ones.
        guiGraphics.blit(
                ResourceLocation.parse(textureKey),
                x, y, w, h,
                0.0F, 0.0F, imgW, imgH, imgW, imgH
        );

        guiGraphics.drawCenteredString(this.font, sender + " 发送的图片（" + imgW + "×" + imgH + "）", this.width / 2, 8, 0xFFFFFF);
    }
}
