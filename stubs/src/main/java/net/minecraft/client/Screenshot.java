// Stand-in for Minecraft 1.21.1: writes a blank frame (the renderer is not rebuilt) to GAMEDIR/screenshots/.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public class Screenshot {
    public static void grab(File gameDirectory, String name, RenderTarget target, Consumer<Component> messageConsumer) {
        File dir = new File(gameDirectory, "screenshots");
        dir.mkdirs();
        String stamp = name != null ? name : new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date());
        File file = new File(dir, stamp + ".png");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, stamp + "_" + i + ".png");
        }
        // Saves on the calling thread; the game writes on a worker thread and reports with a
        // translatable, clickable file name.
        try {
            ImageIO.write(new BufferedImage(target.width, target.height, BufferedImage.TYPE_INT_RGB), "png", file);
            messageConsumer.accept(Component.literal("Saved screenshot as " + file.getName()));
        } catch (IOException e) {
            messageConsumer.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
