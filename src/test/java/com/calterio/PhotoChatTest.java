/*
 * Plays the photo chat mod end to end through Main. boot loads the mod once into a shared
 * Minecraft and builds a temporary home with a fixed picture tree. Each test then feeds text
 * commands through act, which returns the recorded drawing of the frame after that command. Tests
 * check chat lines, the open screen, drawn text and the entries PhotoChatHandler keeps per click
 * marker. reset only restores user.home, closes the screen and clears chat, so textures, ENTRIES
 * and the system clipboard carry over from test to test.
 */
package com.calterio;

import static org.junit.jupiter.api.Assertions.*;

import com.calterio.mixin.ScreenInvoker;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What a player does with the mod, played through the stand-in game's own start, then the rules they rest on. */
class PhotoChatTest {
    static Minecraft mc;
    static Path home;

    /**
     * Clipboard content with a single flavor, so a test can offer an image, a file list or a
     * string; getTransferData returns the data for any flavor asked.
     */
    record Clip(DataFlavor flavor, Object data) implements Transferable {
        public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {flavor}; }
        public boolean isDataFlavorSupported(DataFlavor f) { return flavor.equals(f); }
        public Object getTransferData(DataFlavor f) { return data; }
    }

    @BeforeAll
    static void boot() throws Exception {
        home = Files.createTempDirectory("home");
        // Pictures holds sub (empty), Zed (eight 2×2 PNGs), a 40×20 b.png and A.jpg, fake.png
        // holding text, and notes.txt; the picker test expects rows sub/, Zed/, A.jpg, b.png,
        // fake.png, so the text file is left out and names sort ignoring case.
        Path pictures = Files.createDirectories(home.resolve("Pictures/Zed"));
        Files.createDirectories(pictures.resolveSibling("sub"));
        for (int i = 0; i < 8; i++) ImageIO.write(image(2, 2), "png", pictures.resolve(i + ".png").toFile());
        ImageIO.write(image(40, 20), "png", pictures.resolveSibling("b.png").toFile());
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", pictures.resolveSibling("A.jpg").toFile());
        Files.writeString(pictures.resolveSibling("fake.png"), "not an image");
        Files.writeString(pictures.resolveSibling("notes.txt"), "text");
        // Main.boot builds the game only once; later calls return the same Minecraft, so every
        // test shares one instance.
        mc = Main.boot(Files.createTempDirectory("game").toFile(), "Dev");
    }

    @BeforeEach
    void reset() {
        // Set again before each test because unreadableFolder points it at a file.
        System.setProperty("user.home", home.toString());
        mc.setScreen(null);
        // chat() and received() read this list, so clearing it makes chat().get(0) the first line
        // this test produced.
        mc.gui.getChat().lines.clear();
    }

    static BufferedImage image(int w, int h) { return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB); }

    static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Each command is followed by a tick and a render of the open screen; the frame is empty when
     * no screen is open.
     */
    static GuiGraphics act(String line) { return Main.handle(line); }

    static List<String> chat() { return mc.gui.getChat().lines.stream().map(Component::getString).toList(); }

    static boolean drew(GuiGraphics g, String part) { return g.drawn.stream().anyMatch(d -> d.contains(part)); }

    /**
     * Takes the first child whose label contains the text; the cast assumes every child is an
     * AbstractWidget, and orElseThrow fails the test when no button matches.
     */
    static AbstractWidget button(String label) {
        return mc.screen.children().stream().map(c -> (AbstractWidget) c)
                .filter(w -> w.getMessage().getString().contains(label)).findFirst().orElseThrow();
    }

    static GuiGraphics click(String label) {
        AbstractWidget b = button(label);
        return act("click " + (b.getX() + b.getWidth() / 2) + " " + (b.getY() + b.getHeight() / 2));
    }

    static List<String> rows(GuiGraphics g) {
        // A row is drawn as text, a quote, the name, then a quote and "at 10,"; substring(6) skips
        // those first six characters, so text "A.jpg" at 10,87 gives A.jpg.
        return g.drawn.stream().filter(d -> d.contains("\" at 10,")).map(d -> d.substring(6, d.indexOf("\" at"))).toList();
    }

    static PhotoChatHandler.Entry received() {
        List<Component> lines = mc.gui.getChat().lines;
        // The newest chat line's click event value is the ENTRIES key, so this reads the entry of
        // the last picture announced.
        return PhotoChatHandler.ENTRIES.get(lines.get(lines.size() - 1).getStyle().getClickEvent().getValue());
    }

    static void clip(DataFlavor flavor, Object data) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Clip(flavor, data), null);
    }

    static GuiGraphics openPicker() {
        act("chat");
        return click("【图】");
    }

    @Test
    void modLoads() {
        // True only once the mixin has been applied to Screen; the key mapping and the payload
        // channel exist only after boot posted the registration events.
        assertTrue(ScreenInvoker.class.isAssignableFrom(Screen.class));
        assertTrue(KeyMapping.ALL.contains(PhotoChatClient.SCREENSHOT_KEY));
        assertTrue(PayloadRegistrar.CHANNELS.containsKey(PhotoPayload.TYPE.id()));
    }

    @Test
    void chatScreenButtons() {
        act("chat");
        ChatScreen screen = (ChatScreen) mc.screen;
        EditBox input = (EditBox) screen.children().get(0);
        // The input box loses 72 from its 423 width (screen 427 minus 4) to make room for the two
        // buttons right of x 300.
        assertEquals(423 - 72, input.getWidth());
        assertTrue(button("【图】").getX() > button("【截】").getX() && button("【截】").getX() > 300);
        // Tab then Enter: the screenshot button must end up unfocused and nothing may be sent, so
        // keyboard focus cannot trigger a send.
        act("key 258");
        act("key 257");
        assertFalse(button("【截】").isFocused());
        assertTrue(chat().isEmpty());
        // Clicking 图 opens the picker, yet the old chat screen's focus must be back on its input
        // box.
        click("【图】");
        assertSame(input, screen.getFocused());
    }

    @Test
    void screenshotButton() {
        act("chat");
        click("【截】");
        // 854×480 is the main render target's size, so the screenshot keeps the window's full
        // pixel size.
        assertTrue(chat().get(0).matches("§7\\[截图] 已发送给全服玩家（854×480，本地文件: .+\\.png）"), chat().get(0));
        assertEquals("§7[图片] §fDev 发送了图片，点击查看大图", chat().get(1));
    }

    @Test
    void screenshotKey() {
        act("chat");
        // With the chat open key 294 does nothing; after Escape (256) closes the screen, the same
        // key reaches the key mapping.
        act("key 294");
        assertTrue(chat().isEmpty());
        act("key 256");
        act("key 294");
        assertTrue(chat().get(0).startsWith("§7[截图] 已发送给全服玩家（854×480"));
        assertEquals(854, received().fullW());
    }

    @Test
    void pasteImage() {
        clip(DataFlavor.imageFlavor, image(3840, 1080));
        act("chat");
        // Key 86 with modifier 2 is Ctrl+V.
        act("key 86 2");
        assertEquals("§7[图片] 已发送给全服玩家", chat().get(0));
        // 3840×1080 arrives as 1920×540, half of each side; with clipboardSources, where 4000×3000
        // becomes 1440×1080 (factor 0.36), both results fit inside 1920×1080 with the aspect kept.
        assertEquals(List.of(1920, 540), List.of(received().fullW(), received().fullH()));
    }

    @Test
    void picker() {
        GuiGraphics g = openPicker();
        // The first thing drawn is a fill over the whole 427×240 screen.
        assertEquals("fill 0,0 to 427,240", g.drawn.get(0));
        assertEquals(List.of("sub/", "Zed/", "A.jpg", "b.png", "fake.png"), rows(g));
        assertTrue(drew(g, "我的图片") && drew(g, "游戏目录") && drew(g, "关闭") && !drew(g, "桌面"));
        // Rows are 20 apart from y 47: sub at 47, Zed at 67, A.jpg at 87, b.png at 107, fake.png
        // at 127, as the clicks below use them.
        assertEquals(List.of("0.png", "1.png"), rows(act("click 20 67")).subList(0, 2));
        // One scroll step down moves the list by one row.
        assertEquals("1.png", rows(act("scroll 100 100 -1")).get(0));
        // Back in Pictures, the row at y 47 is the empty sub folder.
        click("↑ 上级");
        assertTrue(drew(act("click 20 47"), "（此文件夹内没有图片/子文件夹）"));
        // Escape from the picker closes everything rather than going back to chat.
        act("key 256");
        assertNull(mc.screen);
    }

    @Test
    void preview() {
        openPicker();
        GuiGraphics g = act("click 20 87");
        assertInstanceOf(ImageSendPreviewScreen.class, mc.screen);
        assertTrue(drew(g, "A.jpg（40×20，缩放 100%）") && drew(g, "blit photo_chat_neo:preview/"));
        assertEquals("fill 0,0 to 427,240", g.drawn.get(0));
        // The sixth drawn line is taken as the preview blit; its second word is the texture id.
        ResourceLocation preview = ResourceLocation.parse(g.drawn.get(5).split(" ")[1]);
        assertTrue(drew(act("scroll 200 100 1"), "缩放 110%"));
        // A click then a drag to 30 right and 10 down must move the picture, seen in the blit
        // position.
        act("click 200 100");
        assertTrue(drew(act("drag 230 110"), "at 78,27 size 330×165"));
        act("release 230 110");
        click("返回");
        assertInstanceOf(ImageFilePickerScreen.class, mc.screen);
        // Going back must release the preview texture from the texture manager.
        assertNull(mc.getTextureManager().getTexture(preview));
    }

    @Test
    void sendPicked() {
        openPicker();
        act("click 20 107");
        click("发送");
        assertEquals("§7[图片] 已发送给全服玩家", chat().get(0));
        assertEquals(40, received().fullW());
        // After sending, the picker stays open for another pick.
        assertInstanceOf(ImageFilePickerScreen.class, mc.screen);
    }

    @Test
    void relay() throws Exception {
        PacketDistributor.sendToAllPlayers(new PhotoPayload("used", "Bob", png(image(1, 1))));
        // The payload written by the client names Alice and reuses the id "used".
        mc.getConnection().send(new PhotoPayload("used", "Alice", png(image(2, 3))));
        Main.tick();
        PhotoChatHandler.Entry e = received();
        assertEquals(List.of("Dev", 2, 3), List.of(e.sender(), e.fullW(), e.fullH()));
        // The Bob entry under img:used survives while the newest chat line points at an entry
        // naming Dev, the booted player, so the relayed copy gets its own key and the player's
        // name.
        assertEquals("Bob", PhotoChatHandler.ENTRIES.get("photo_chat_neo:img:used").sender());
    }

    @Test
    void receive() throws Exception {
        BufferedImage pixel = image(1, 1);
        // ARGB 0x80FF0000 must come out as 0x800000FF, the ABGR order NativeImage pixels use.
        pixel.setRGB(0, 0, 0x80FF0000);
        PacketDistributor.sendToAllPlayers(new PhotoPayload("rx", "Bob", png(pixel)));
        Main.tick();
        DynamicTexture texture = (DynamicTexture) mc.getTextureManager().getTexture(ResourceLocation.parse("photo_chat_neo:photo/rx"));
        assertEquals(0x800000FF, texture.getPixels().getPixelRGBA(0, 0));
        // All three marker prefixes must lead to the same entry.
        for (String marker : List.of("photo_chat_neo:img:rx", "photo_chat:img:rx", "dreammod:img:rx")) {
            assertEquals("Bob", PhotoChatHandler.ENTRIES.get(marker).sender());
        }
        // An 8193-pixel-wide picture gets no entry and no chat line, leaving only Bob's first
        // announcement.
        PacketDistributor.sendToAllPlayers(new PhotoPayload("wide", "Bob", png(image(8193, 1))));
        Main.tick();
        assertNull(PhotoChatHandler.ENTRIES.get("photo_chat_neo:img:wide"));
        assertEquals(List.of("§7[图片] §fBob 发送了图片，点击查看大图"), chat());
    }

    @Test
    void view() throws Exception {
        PacketDistributor.sendToAllPlayers(new PhotoPayload("view", "Carol", png(image(8, 4))));
        Main.tick();
        mc.gui.getChat().addMessage(Component.literal("plain"));
        act("chat");
        // Chat lines are 9 high up from y 200: y 195 gives k = ceil(5/9) - 1 = 0, the newest line
        // "plain", which has no click event, so the chat stays open; y 186 gives k = 1, the
        // picture line.
        act("click 2 195");
        assertInstanceOf(ChatScreen.class, mc.screen);
        GuiGraphics g = act("click 2 186");
        assertInstanceOf(ScreenshotViewerScreen.class, mc.screen);
        assertTrue(drew(g, "blit photo_chat_neo:photo/view ") && drew(g, "Carol 发送的图片（8×4）"));
    }

    @Test
    void outsideAWorldNothingIsSent() {
        clip(DataFlavor.imageFlavor, image(4, 4));
        act("chat");
        ClientLevel level = mc.level;
        // level is restored in finally because the Minecraft is shared with later tests.
        mc.level = null;
        try {
            click("【截】");
            click("【图】");
            act("key 86 2");
        } finally {
            mc.level = level;
        }
        assertTrue(chat().isEmpty());
        assertInstanceOf(ChatScreen.class, mc.screen);
    }

    @Test
    void screenshotFileMissing() throws Exception {
        File shots = new File(mc.gameDirectory, "screenshots");
        // Moving the screenshots folder away and putting a plain file under that name makes the
        // screenshot unwritable.
        shots.renameTo(new File(mc.gameDirectory, "old" + System.nanoTime()));
        assertTrue(shots.createNewFile());
        try {
            act("key 294");
        } finally {
            shots.delete();
        }
        assertEquals(List.of("§c[图片] 截图文件生成失败"), chat());
    }

    @Test
    void clipboardSources() throws Exception {
        File big = home.resolve("big.png").toFile();
        ImageIO.write(image(4000, 3000), "png", big);
        act("chat");
        // The first listed file does not exist, so the picture must come from the second.
        clip(DataFlavor.javaFileListFlavor, List.of(new File("missing.png"), big));
        act("key 86 2");
        assertEquals(List.of(1440, 1080), List.of(received().fullW(), received().fullH()));
        // Spaces and quotes around the path must be trimmed.
        clip(DataFlavor.stringFlavor, " \"" + home.resolve("Pictures/b.png") + "\" ");
        act("key 86 2");
        assertEquals(40, received().fullW());
        // Text that is no image or path gives the notice and is pasted into the input as usual.
        clip(DataFlavor.stringFlavor, "hello");
        act("key 86 2");
        assertEquals("§7[图片] 剪贴板里没有图片或图片文件，按 Ctrl+V 只能粘贴文字", chat().get(chat().size() - 1));
        assertEquals("hello", ((EditBox) mc.screen.children().get(0)).getValue());
    }

    @Test
    void notAnImage() {
        openPicker();
        assertTrue(drew(act("click 20 127"), "无法读取该图片（fake.png）"));
        click("发送");
        assertEquals(List.of("§c[图片] 无法读取该文件（不是图片？）"), chat());
    }

    @Test
    void unreadableFolder() {
        // A file as user.home makes the picker's starting folder unreadable.
        System.setProperty("user.home", home.resolve("Pictures/b.png").toString());
        assertTrue(drew(openPicker(), "（无法读取该目录，试试其他位置）"));
    }

    @Test
    void previewZoomBounds() {
        openPicker();
        act("click 20 87");
        // Enough steps each way to reach the 400% and 50% limits and stay there.
        for (int i = 0; i < 20; i++) act("scroll 200 100 1");
        assertTrue(drew(act("scroll 200 100 1"), "缩放 400%"));
        for (int i = 0; i < 30; i++) act("scroll 200 100 -1");
        assertTrue(drew(act("scroll 200 100 -1"), "缩放 50%"));
    }

    @Test
    void legacyMarkers() throws Exception {
        PacketDistributor.sendToAllPlayers(new PhotoPayload("old", "Dan", png(image(2, 2))));
        Main.tick();
        for (String prefix : List.of("photo_chat:img:", "dreammod:img:")) {
            // A hand-made chat line carrying an older marker prefix must still open the viewer.
            mc.gui.getChat().addMessage(Component.literal(prefix)
                    .withStyle(Style.EMPTY.withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, prefix + "old"))));
            act("chat");
            assertTrue(drew(act("click 2 195"), "blit photo_chat_neo:photo/old "));
        }
    }
}
