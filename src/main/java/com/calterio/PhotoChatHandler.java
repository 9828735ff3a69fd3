/*
 * Gets an image on the client from a screen grab, the clipboard or a chosen file, encodes it, and
 * sends it as a PhotoPayload. It also turns images that come back into chat entries. The
 * screenshot path waits for the PNG that Screenshot.grab writes to disk and sends it as JPEG. The
 * clipboard and file paths scale the image to fit within 1920×1080 and send it as PNG. The shared
 * helpers fit, toPng and toJpeg do the scaling and encoding. onReceive decodes the bytes,
 * registers a DynamicTexture under photo/<id>, stores an Entry in the shared ENTRIES map under
 * three prefixed keys, and posts a clickable chat line.
 */
package com.calterio;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 客户端逻辑：
 *  - 发送：把当前屏幕截图（JPEG）/ 剪贴板图片或图片文件（PNG）编码，包成 PhotoPayload 发给全服玩家；
 *  - 接收：把图片注册成一份 DynamicTexture，并在聊天框里放一条可点击的标记。
 */
@OnlyIn(Dist.CLIENT)
public class PhotoChatHandler {

    /** 客户端收到的图片标记前缀 */
    public static final String MARKER_PREFIX = "photo_chat_neo:img:";
    /** 兼容老版本（不带 _neo 后缀的 mod）发来的消息 -----------------------*/
    public static final String LEGACY_PREFIX       = "photo_chat:img:";
    public static final String LEGACY_DREAM_PREFIX = "dreammod:img:";

    /** 已收到的图片：标记 -> 已注册的纹理及原始尺寸。 */
    public static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    /**
     * Returns false for null, otherwise true when the text starts with any of the three prefixes
     * that onReceive uses as keys.
     */
    public static boolean isMarker(String msg) {
        return msg != null && (msg.startsWith(MARKER_PREFIX)
                || msg.startsWith(LEGACY_PREFIX)
                || msg.startsWith(LEGACY_DREAM_PREFIX));
    }

    /**
     * Holds the sender name, the texture location string and the decoded pixel size; the three
     * keys for one image share a single instance.
     */
    public record Entry(String sender, String textureKey, int fullW, int fullH) {}

    // ================== 截取当前游戏画面并发送 ==================
    /**
     * 用 {@link Screenshot#grab} 截取当前帧，等截图文件落盘后读取、编码为 JPEG 发送。
     */
    public static void sendScreenshot() {
        Minecraft mc = Minecraft.getInstance();
        // The send and the chat messages below need the connection and the player, so this returns
        // silently unless all three are present.
        if (mc.getConnection() == null || mc.level == null || mc.player == null) return;
        try {
            // t0 is taken before the grab so that only files written after it are picked up.
            long t0 = System.currentTimeMillis();
            // The callback only logs; the written file is found by scanning the screenshots folder
            // below.
            Screenshot.grab(mc.gameDirectory, null, mc.getMainRenderTarget(),
                    comp -> PhotoChatMod.LOGGER.info("[PhotoChat] grab: {}", comp.getString()));
            File shotsDir = new File(mc.gameDirectory, "screenshots");
            File newest = null;
            // The folder is polled every 50 ms for up to 6 seconds.
            long deadline = System.currentTimeMillis() + 6000;
            while (System.currentTimeMillis() < deadline) {
                File[] files = shotsDir.listFiles((d, n) -> n.endsWith(".png"));
                if (files != null) {
                    for (File f : files) {
                        // Only non-empty PNGs modified no earlier than 50 ms before t0 count, and
                        // the most recently modified one is kept.
                        if (f.lastModified() >= t0 - 50 && f.length() > 0) {
                            if (newest == null || f.lastModified() > newest.lastModified()) newest = f;
                        }
                    }
                }
                // The loop stops at the first poll that finds a match.
                if (newest != null) break;
                Thread.sleep(50);
            }
            if (newest == null) {
                mc.player.sendSystemMessage(Component.literal("§c[图片] 截图文件生成失败"));
                return;
            }
            BufferedImage raw = ImageIO.read(newest);
            if (raw == null) {
                mc.player.sendSystemMessage(Component.literal("§c[图片] 读取截图失败"));
                return;
            }
            int srcW = raw.getWidth(), srcH = raw.getHeight();
            // The image is encoded at quality 0.85; if that exceeds 1,800,000 bytes it is encoded
            // once more at 0.7, and that result is sent whatever its size.
            byte[] jpg = toJpeg(raw, 0.85f);
            if (jpg.length > 1_800_000) jpg = toJpeg(raw, 0.7f);
            // The server replaces this id and the sender name before broadcasting, as
            // PhotoPayload.register shows.
            String id = UUID.randomUUID().toString();
            mc.getConnection().send(new PhotoPayload(id, mc.player.getGameProfile().getName(), jpg));
            mc.player.sendSystemMessage(Component.literal(
                    "§7[截图] 已发送给全服玩家（" + srcW + "×" + srcH + "，本地文件: " + newest.getName() + "）"));
        } catch (Exception ex) {
            // A failure here is only logged; the player gets no chat message.
            PhotoChatMod.LOGGER.error("发送截图失败", ex);
        }
    }

    // ================== 把剪贴板里的图片编码发给服务器 ==================
    public static boolean pasteFromClipboard() {
        // Returns true only when an image was sent. Three clipboard flavors are tried in order,
        // each only if the earlier ones produced no image.
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() == null || mc.level == null || mc.player == null) return false;
        try {
            Toolkit tk = Toolkit.getDefaultToolkit();
            Transferable t = tk.getSystemClipboard().getContents(null);
            // Empty clipboard contents return false without a chat message.
            if (t == null) return false;

            BufferedImage bi = null;
            // 1) 剪贴板里直接是一张图
            if (t.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                bi = (BufferedImage) t.getTransferData(DataFlavor.imageFlavor);
            }
            // 2) 剪贴板里是文件路径（资源管理器里 Ctrl+C 一张图片就是这种）
            if (bi == null && t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                List<?> files = (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor);
                // Entries that are not regular files, or that ImageIO cannot decode, are skipped;
                // the first file that decodes is used.
                for (Object o : files) {
                    if (o instanceof File f && f.isFile()) {
                        bi = ImageIO.read(f);  // 让 ImageIO 自己识别真实格式（即便扩展名是假的）
                        if (bi != null) break;
                    }
                }
            }
            // 3) 剪贴板里是字符串：当作文件路径（可带引号）
            if (bi == null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                String s = (String) t.getTransferData(DataFlavor.stringFlavor);
                if (s != null) {
                    s = s.trim();
                    // Strips one pair of surrounding quotes, so "pic.png" in quotes becomes
                    // pic.png.
                    if (s.startsWith("\"") && s.endsWith("\"")) s = s.substring(1, s.length() - 1);
                    File f = new File(s);
                    if (f.isFile()) bi = ImageIO.read(f);
                }
            }

            // Missing or zero-sized images get a hint in chat and return false.
            if (bi == null || bi.getWidth() <= 0 || bi.getHeight() <= 0) {
                if (mc.player != null) {
                    mc.player.sendSystemMessage(Component.literal(
                            "§7[图片] 剪贴板里没有图片或图片文件，按 Ctrl+V 只能粘贴文字"));
                }
                return false;
            }

            // 限制分辨率到 1920×1080 以内
            BufferedImage fit = fit(bi, 1920, 1080);
            // PNG keeps the alpha channel of the ARGB image that fit returns.
            byte[] png = toPng(fit);
            String id = UUID.randomUUID().toString();
            mc.getConnection().send(new PhotoPayload(id, mc.player.getGameProfile().getName(), png));
            mc.player.sendSystemMessage(Component.literal("§7[图片] 已发送给全服玩家"));
            return true;
        } catch (Exception ex) {
            // Exceptions are logged and reported to the caller as false.
            PhotoChatMod.LOGGER.error("粘贴图片失败", ex);
            return false;
        }
    }

    /**
     * Scales src down, keeping aspect ratio, to fit in maxW×maxH. For example, 3840×2160 gives s =
     * 0.5 and 1920×1080, and 1000×3000 gives s = 0.36 and 360×1080.
     */
    private static BufferedImage fit(BufferedImage src, int maxW, int maxH) {
        // Capping s at 1.0 means smaller images keep their size and are never enlarged.
        double s = Math.min(1.0, Math.min((double) maxW / src.getWidth(), (double) maxH / src.getHeight()));
        // Casting truncates toward zero, and Math.max keeps each side at least one pixel.
        int w = Math.max(1, (int) (src.getWidth()  * s));
        int h = Math.max(1, (int) (src.getHeight() * s));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        out.createGraphics().drawImage(src, 0, 0, w, h, null);
        return out;
    }

    private static byte[] toPng(BufferedImage bi) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", baos);
        return baos.toByteArray();
    }

    /** 把任意类型的 BufferedImage 转成 RGB 的 JPEG 字节流。 */
    private static byte[] toJpeg(BufferedImage src, float quality) throws Exception {
        // The image is copied onto an RGB image with no alpha, so transparent pixels blend over
        // the new image's black pixels.
        BufferedImage rgb = new BufferedImage(
                src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.createGraphics().drawImage(src, 0, 0, null);
        Iterator<ImageWriter> it =
                ImageIO.getImageWritersByFormatName("jpeg");
        // The first registered JPEG writer is used; it.next() throws if there is none, and the
        // caller's catch handles that.
        ImageWriter writer = it.next();
        JPEGImageWriteParam p =
                new JPEGImageWriteParam(null);
        // MODE_EXPLICIT must be set before setCompressionQuality, or the quality setting is
        // rejected.
        p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        p.setCompressionQuality(quality);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The stream is closed before toByteArray so that all written bytes are in baos.
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(baos)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(rgb, null, null), p);
        }
        writer.dispose();
        return baos.toByteArray();
    }

    // ================== 文件选择器 ==================

    /** 打开图片文件选择界面 */
    public static void openFileDialog() {
        Minecraft mc = Minecraft.getInstance();
        // Same guard as the other senders: the picker opens only while connected and in a world.
        if (mc.getConnection() == null || mc.level == null || mc.player == null) return;
        mc.setScreen(new ImageFilePickerScreen());
    }

    /**
     * 把图片文件选择器里选中的图片编码发给全服。
     * 与剪贴板粘贴的发送路径一致，只是图片来源是文件。
     */
    public static void sendImageFile(File f) {
        Minecraft mc = Minecraft.getInstance();
        try {
            // ImageIO.read returns null when no reader recognizes the file's content.
            BufferedImage bi = ImageIO.read(f);
            if (bi == null) {
                mc.player.sendSystemMessage(Component.literal("§c[图片] 无法读取该文件（不是图片？）"));
                return;
            }
            // Same scaling and PNG encoding as the clipboard path.
            BufferedImage fit = fit(bi, 1920, 1080);
            byte[] png = toPng(fit);
            String id = UUID.randomUUID().toString();
            mc.getConnection().send(new PhotoPayload(id, mc.player.getGameProfile().getName(), png));
            mc.player.sendSystemMessage(Component.literal("§7[图片] 已发送给全服玩家"));
        } catch (Exception ex) {
            PhotoChatMod.LOGGER.error("发送图片文件失败", ex);
            // Unlike the clipboard path, a failure here is also shown in chat with the exception
            // message.
            if (mc.player != null) {
                mc.player.sendSystemMessage(Component.literal("§c[图片] 发送失败: " + ex.getMessage()));
            }
        }
    }

    // ================== 收到图片包：注册纹理 + 聊天框放一条标记 ==================
    public static void onReceive(PhotoPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // Without a texture manager the image cannot be registered, so the payload is dropped.
        if (mc.getTextureManager() == null) return;
        try {
            BufferedImage bi;
            try (ImageInputStream in = ImageIO.createImageInputStream(
                    new ByteArrayInputStream(payload.png()))) {
                // The reader is chosen from the bytes themselves, so the png field decodes even
                // when it holds the JPEG sent by sendScreenshot.
                Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
                // Data that no reader recognizes is dropped silently.
                if (!readers.hasNext()) return;
                ImageReader reader = readers.next();
                try {
                    reader.setInput(in);
                    // 先只看声明的尺寸：超过显卡常见纹理上限（8192）的不解码，免得每个客户端都撑爆内存
                    if (reader.getWidth(0) > 8192 || reader.getHeight(0) > 8192) return;
                    bi = reader.read(0);
                } finally {
                    // The reader is disposed here whether the size check returns early, the read
                    // throws or decoding succeeds.
                    reader.dispose();
                }
            }

            ResourceLocation key = ResourceLocation.fromNamespaceAndPath(
                    PhotoChatMod.MODID, "photo/" + payload.id());
            // Any texture already registered under this key is released, so registering below
            // replaces it.
            mc.getTextureManager().release(key);

            // BufferedImage (ARGB) -> NativeImage (ABGR)
            NativeImage ni = new NativeImage(bi.getWidth(), bi.getHeight(), true);
            for (int y = 0; y < bi.getHeight(); y++) {
                for (int x = 0; x < bi.getWidth(); x++) {
                    int argb = bi.getRGB(x, y);
                    int a = (argb >> 24) & 0xff;
                    int r = (argb >> 16) & 0xff;
                    int g = (argb >>  8) & 0xff;
                    int b =  argb        & 0xff;
                    // Red and blue are swapped for NativeImage's layout; for example, ARGB
                    // 0xFF112233 becomes 0xFF332211.
                    ni.setPixelRGBA(x, y, (a << 24) | (b << 16) | (g << 8) | r);
                }
            }
            mc.getTextureManager().register(key, new DynamicTexture(ni));

            // markerKey is both the main ENTRIES key and the text run when the chat line is
            // clicked.
            String markerKey = MARKER_PREFIX + payload.id();
            Entry entry = new Entry(payload.sender(), key.toString(), bi.getWidth(), bi.getHeight());
            ENTRIES.put(markerKey, entry);
            // 兼容老 mod 的标记
            ENTRIES.put(LEGACY_PREFIX + payload.id(), entry);
            ENTRIES.put(LEGACY_DREAM_PREFIX + payload.id(), entry);

            if (mc.player != null) {
                Component line = Component.literal("§7[图片] §f" + payload.sender()
                        + " 发送了图片，点击查看大图")
                        .withStyle(Style.EMPTY.withClickEvent(
                                new ClickEvent(ClickEvent.Action.RUN_COMMAND, markerKey)));
                mc.gui.getChat().addMessage(line);
            }
        } catch (Exception ex) {
            // Decode or registration errors are only logged, and no chat line is added.
            PhotoChatMod.LOGGER.error("接收图片失败", ex);
        }
    }

}
