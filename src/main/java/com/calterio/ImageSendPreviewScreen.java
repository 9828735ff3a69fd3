/*
 * Shows one image file full-screen with zoom and drag before it is sent. The constructor decodes
 * the file with ImageIO and uploads it as a dynamic texture under a fresh key. render fits the
 * image to the screen, then applies the user zoom and pan offset. The Send and Back buttons and
 * Escape only run the callbacks supplied by the caller, and removed releases the texture when the
 * screen is left.
 */
package com.calterio;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public class ImageSendPreviewScreen extends Screen {

    private final File file;
    private final Runnable onSend;
    private final Runnable onCancel;
    /**
     * Stored as text and parsed back on each render and in removed; null means no texture was
     * registered.
     */
    private String textureKey;
    private int imgW, imgH;
    private boolean loadFailed = false;

    // ── 缩放/拖动状态 ──
    private double zoom = 1.0;      // 当前缩放系数（相对"自动适配"基准）
    private double offsetX = 0.0;   // 平移偏移
    private double offsetY = 0.0;
    private boolean dragging = false;
    private double lastMouseX = 0.0;
    private double lastMouseY = 0.0;

    public ImageSendPreviewScreen(File file, Runnable onSend, Runnable onCancel) {
        super(Component.literal("预览图片"));
        this.file = file;
        this.onSend = onSend;
        this.onCancel = onCancel;
        loadImage();
    }

    private void loadImage() {
        try {
            BufferedImage bi = ImageIO.read(file);
            // ImageIO returns null when no installed reader accepts the file, which is then shown
            // as the failure message.
            if (bi == null) { loadFailed = true; return; }

            // 每次预览使用唯一的纹理 key
            ResourceLocation key = ResourceLocation.fromNamespaceAndPath(
                    PhotoChatMod.MODID,
                    "preview/" + System.nanoTime());

            Minecraft mc = Minecraft.getInstance();
            mc.getTextureManager().release(key);

            NativeImage ni = new NativeImage(bi.getWidth(), bi.getHeight(), true);
            for (int y = 0; y < bi.getHeight(); y++) {
                for (int x = 0; x < bi.getWidth(); x++) {
                    int argb = bi.getRGB(x, y);
                    int a = (argb >> 24) & 0xFF;
                    int r = (argb >> 16) & 0xFF;
                    int g = (argb >> 8) & 0xFF;
                    int b = argb & 0xFF;
                    // Swaps red and blue into the order setPixelRGBA packs: ARGB 0xFF112233
                    // becomes 0xFF332211.
                    ni.setPixelRGBA(x, y, (a << 24) | (b << 16) | (g << 8) | r);
                }
            }
            mc.getTextureManager().register(key, new DynamicTexture(ni));
            this.textureKey = key.toString();
            this.imgW = bi.getWidth();
            this.imgH = bi.getHeight();
        } catch (Exception e) {
            PhotoChatMod.LOGGER.error("加载预览图片失败", e);
            loadFailed = true;
        }
    }

    @Override
    protected void init() {
        // The buttons are 100 wide at center - 110 and center + 10, leaving a 20 pixel gap centred
        // under the image.
        this.addRenderableWidget(Button.builder(
                        Component.literal("发送"), b -> onSend.run())
                .bounds(this.width / 2 - 110, this.height - 32, 100, 20).build());
        
        this.addRenderableWidget(Button.builder(
                        Component.literal("返回"), b -> onCancel.run())
                .bounds(this.width / 2 + 10, this.height - 32, 100, 20).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fillGradient(0, 0, this.width, this.height, 0xC0101010, 0xE0000000);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // A failed load draws only the error text, so imgW and imgH, which stay 0 in that case,
        // are never divided by.
        if (loadFailed || textureKey == null) {
            guiGraphics.drawCenteredString(this.font, "无法读取该图片（" + file.getName() + "）", this.width / 2, this.height / 2 - 10, 0xFF5555);
            return;
        }

        // 自动适配基准缩放，再乘以用户缩放 -> 最终显示大小
        double baseScale = Math.min((double) (this.width - 40) / imgW, (double) (this.height - 90) / imgH);
        double scale = baseScale * zoom;
        int w = (int) (imgW * scale);
        int h = (int) (imgH * scale);
        int x = (int) ((this.width - w) / 2.0 + offsetX);
        int y = (int) ((this.height - h) / 2.0 - 20.0 + offsetY);  // 整体上移 20px
        // The whole texture (u, v = 0, region and size = image size) is stretched into the w by h
        // rectangle.
        guiGraphics.blit(
                ResourceLocation.parse(textureKey),
                x, y, w, h,
                0.0F, 0.0F, imgW, imgH, imgW, imgH
        );

        guiGraphics.drawCenteredString(this.font, file.getName() + "（" + imgW + "×" + imgH + "，缩放 " + (int) (zoom * 100) + "%）", this.width / 2, 8, 0xFFFFFF);
        guiGraphics.drawCenteredString(this.font, "滚轮缩放 · 按住左键拖动 · 双击复位 · ESC 返回", this.width / 2, this.height - 50, 0x888888);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        double factor = (verticalAmount > 0) ? 1.1 : (1.0 / 1.1);
        // Each wheel step multiplies the zoom by 1.1 or divides it by 1.1; from 1.0, the fifteenth
        // step up gives about 4.18, which is clamped to 4.
        zoom = Math.max(0.5, Math.min(4.0, zoom * factor));  // 限制 0.5x ~ 4x
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        // 左键按下开始拖动
        if (button == 0) {
            // Any left press that the buttons did not take starts a drag, wherever it lands.
            dragging = true;
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging && button == 0) {
            // Movement is measured from the last recorded position in screen pixels, so panning
            // speed does not change with zoom.
            offsetX += (mouseX - lastMouseX);
            offsetY += (mouseY - lastMouseY);
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing any button ends the drag.
        dragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /** 离开预览时释放本次预览的纹理 */
    @Override
    public void removed() {
        // Runs when another screen replaces this one, including when send or back returns to the
        // picker.
        if (textureKey != null) Minecraft.getInstance().getTextureManager().release(ResourceLocation.parse(textureKey));
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape runs the cancel callback instead of closing, so the caller decides which screen
        // comes next.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { onCancel.run(); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
