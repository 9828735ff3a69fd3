/*
 * Lets the player browse local folders and pick an image to send. The current directory's entries
 * are split into a folder list and an image list. render and mouseClicked treat these as one
 * scrollable list with the folders first. Clicking a folder moves into it through enterDir, which
 * relists the directory. Clicking an image opens ImageSendPreviewScreen, whose send and back
 * callbacks both return to this same screen instance, while the top-row buttons jump to the parent
 * folder or to fixed locations.
 */
package com.calterio;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

/**
 * 自备"文件选择器"：浏览文件夹 + 过滤图片 + 常用位置快捷。
 * 点击图片进入预览，确认后交给 PhotoChatHandler.sendImageFile 发送。
 */
@OnlyIn(Dist.CLIENT)
public class ImageFilePickerScreen extends Screen {

    /**
     * Matched against the lowercased file name, so "PHOTO.JPG" counts as an image.
     */
    private static final String[] IMAGE_EXTS = {".png", ".jpg", ".jpeg", ".gif", ".bmp"};
    private static final int ROW_H = 20;
    /**
     * The list occupies the band from LIST_TOP down to LIST_BOTTOM_PAD above the screen bottom;
     * render, mouseClicked and visibleRows all rely on these same bounds.
     */
    private static final int LIST_TOP = 42;
    private static final int LIST_BOTTOM_PAD = 40;

    private File currentDir;
    private final List<File> folders = new ArrayList<>();
    private final List<File> images = new ArrayList<>();
    private int scroll = 0;
    private boolean dirUnreadable = false;

    public ImageFilePickerScreen() {
        super(Component.literal("选择图片"));

        // 起始目录：优先 Pictures，不存在则退回 home（home 不可用时用当前目录）
        String home = System.getProperty("user.home");
        // With home "/u" this tries "/u/Pictures" then "/u"; with no home property it tries
        // "./Pictures" then the working directory.
        File start = new File(home != null && !home.isEmpty() ? home : ".", "Pictures");
        if (!start.isDirectory()) {
            start = new File(home != null && !home.isEmpty() ? home : ".");
        }
        this.currentDir = start;
        PhotoChatMod.LOGGER.info("[ImagePicker] start dir = {}", currentDir.getAbsolutePath());
    }

    private static boolean isImage(File f) {
        String n = f.getName().toLowerCase();
        for (String e : IMAGE_EXTS) if (n.endsWith(e)) return true;
        return false;
    }

    @Override
    protected void init() {
        // 顶部导航：进上级文件夹 + 几个常用位置快捷按钮
        addRenderableWidget(Button.builder(Component.literal("↑ 上级"), b -> {
            File parent = currentDir.getParentFile();
            if (parent != null && parent.isDirectory()) {
                enterDir(parent);
            }
        }).bounds(4, 8, 64, 20).build());

        String home = System.getProperty("user.home");
        File pictures = home == null ? null : new File(home, "Pictures");
        File desktop = home == null ? null : new File(home, "Desktop");
        File gameDir = Minecraft.getInstance().gameDirectory;

        // Shortcut buttons are laid out left to right, each advancing qx by its width plus 4; with
        // both folders present they sit at 72, 140 and 196.
        int qx = 72;
        if (pictures != null && pictures.isDirectory()) {
            addRenderableWidget(Button.builder(Component.literal("我的图片"), b -> enterDir(pictures))
                    .bounds(qx, 8, 64, 20).build());
            qx += 68;
        }
        if (desktop != null && desktop.isDirectory()) {
            addRenderableWidget(Button.builder(Component.literal("桌面"), b -> enterDir(desktop))
                    .bounds(qx, 8, 52, 20).build());
            qx += 56;
        }
        addRenderableWidget(Button.builder(Component.literal("游戏目录"), b -> enterDir(gameDir))
                .bounds(qx, 8, 68, 20).build());

        addRenderableWidget(Button.builder(Component.literal("关闭"), b -> onClose())
                .bounds(this.width - 60, 8, 56, 20).build());

        // init runs again whenever this screen is shown, including on return from the preview, so
        // the folder is relisted and scroll goes back to the top each time.
        reload();
    }

    private void reload() {
        folders.clear();
        images.clear();
        scroll = 0;
        File[] files = currentDir.listFiles();
        // listFiles yields null when the folder cannot be listed; the flag chooses which
        // empty-list message render shows.
        dirUnreadable = (files == null);
        if (files != null) {
            // Sorting before splitting keeps the folders and the images each in case-insensitive
            // name order.
            Arrays.sort(files, Comparator.comparing(File::getName, String.CASE_INSENSITIVE_ORDER));
            for (File f : files) {
                // Unreadable subfolders are left out, so a click never targets a folder that
                // enterDir would refuse.
                if (f.isDirectory() && f.canRead()) folders.add(f);
                else if (f.isFile() && isImage(f)) images.add(f);
            }
        }
        PhotoChatMod.LOGGER.info("[ImagePicker] dir={} unreadable={} folders={} images={}",
                currentDir.getAbsolutePath(), dirUnreadable, folders.size(), images.size());
    }

    private void enterDir(File dir) {
        // An invalid target is ignored, leaving the current folder and the lists unchanged.
        if (dir != null && dir.isDirectory() && dir.canRead()) {
            currentDir = dir;
            reload();
        }
    }

    private void previewImage(File f) {
        // Both callbacks reopen this same picker; on send, the image is sent first and the picker
        // is shown again afterwards.
        Minecraft.getInstance().setScreen(new ImageSendPreviewScreen(
                f,
                () -> {
                    PhotoChatHandler.sendImageFile(f);
                    Minecraft.getInstance().setScreen(this);
                },
                () -> Minecraft.getInstance().setScreen(this)));
    }

    private int visibleRows() {
        // Example: height 240 gives (240 - 42 - 40) / 20 = 7 rows; the result is never less than
        // 1.
        return Math.max(1, (this.height - LIST_TOP - LIST_BOTTOM_PAD) / ROW_H);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fillGradient(0, 0, this.width, this.height, 0xC0101010, 0xE0000000);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.drawString(this.font, "选择图片 - " + currentDir.getAbsolutePath(), 8, 30, 0xFFFFFF);

        int total = folders.size() + images.size();
        int rows = visibleRows();
        int maxScroll = Math.max(0, total - rows);
        // Clamped here as well because a resize can enlarge the visible area after scrolling.
        if (scroll > maxScroll) scroll = maxScroll;

        int y = LIST_TOP;
        for (int i = scroll; i < total && y < this.height - LIST_BOTTOM_PAD; i++, y += ROW_H) {
            // Combined index: with 3 folders, i = 4 maps to images.get(1).
            File f = i < folders.size() ? folders.get(i) : images.get(i - folders.size());
            boolean isDir = i < folders.size();
            boolean hovered = mouseY >= y && mouseY < y + ROW_H && mouseX >= 0 && mouseX < this.width;
            if (hovered) guiGraphics.fill(0, y, this.width, y + ROW_H, 0x40FFFFFF);
            int color = isDir ? 0x66AAFF : 0xFFFFFF;
            guiGraphics.drawString(this.font, (isDir ? f.getName() + "/" : f.getName()), 10, y + 5, color);
        }

        if (total == 0) {
            String msg = dirUnreadable ? "（无法读取该目录，试试其他位置）" : "（此文件夹内没有图片/子文件夹）";
            guiGraphics.drawString(this.font, msg, 10, LIST_TOP + 4, 0x888888);
        }

        guiGraphics.drawString(this.font,
                "文件夹 " + folders.size() + " 个 / 图片 " + images.size() + " 张，点击图片预览（滚轮翻页）",
                8, this.height - 28, 0xAAAAAA);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so the top-row buttons take priority over the list.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        if (button != 0) return false;

        int total = folders.size() + images.size();
        if (total == 0) return false;
        // 只响应列表区域内的点击
        if (mouseY < LIST_TOP || mouseY >= this.height - LIST_BOTTOM_PAD) return false;
        // Example: mouseY 85 gives row (85 - 42) / 20 = 2, so the entry at scroll + 2 is chosen,
        // matching the row render drew there.
        int row = (int) ((mouseY - LIST_TOP) / ROW_H);
        if (row < 0) return false;
        int idx = scroll + row;
        if (idx >= total) return false;

        File f = idx < folders.size() ? folders.get(idx) : images.get(idx - folders.size());
        if (idx < folders.size()) {
            enterDir(f);
        } else {
            previewImage(f);
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Only the sign counts, so each wheel event moves one row; scrolling up (a positive
        // amount) moves toward the top.
        scroll -= (int) Math.signum(verticalAmount);
        if (scroll < 0) scroll = 0;
        // The upper bound is total minus visible rows, the same maxScroll that render uses.
        scroll = Math.min(scroll, Math.max(0, folders.size() + images.size() - visibleRows()));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape is handled here and closes the picker through onClose.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
