// Stand-in for Minecraft 1.21.1's client entry point: loads the mod as NeoForge does, joins a world, takes input.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.spongepowered.asm.mixin.Mixins;

public class Main {
    private static double mouseX, mouseY;

    /**
     * Minecraft's main starts the game from launch options; this one reads command lines from
     * standard input and prints each frame's draw list and any new chat lines.
     */
    public static void main(String[] args) throws Exception {
        Minecraft mc = boot(new File("run"), "Dev");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int printed = 0;
        for (String line; (line = in.readLine()) != null; ) {
            try {
                GuiGraphics frame = handle(line);
                System.out.println("> " + line + " [" + (mc.screen == null ? "no screen" : mc.screen.getClass().getSimpleName()) + "]");
                frame.drawn.forEach(d -> System.out.println("  " + d));
            } catch (RuntimeException e) {
                System.out.println("? chat | click X Y | drag X Y | release X Y | scroll X Y AMOUNT | key CODE [MODIFIERS]");
            }
            for (; printed < mc.gui.getChat().lines.size(); printed++) {
                System.out.println("[chat] " + mc.gui.getChat().lines.get(printed).getString());
            }
        }
        System.exit(0);
    }

    /** Loads the mod as NeoForge does, then joins a loopback world as the player USERNAME. */
    public static synchronized Minecraft boot(File gameDir, String username) throws Exception {
        if (Minecraft.getInstance() != null) return Minecraft.getInstance();
        Minecraft mc = new Minecraft(gameDir);
        // the mod's classes, mixins aside
        Path root = Path.of(Main.class.getResource("/META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
        List<String> mixins = Mixins.getConfigs().stream().map(c -> c.getConfig().getMixinPackage()).toList();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                if (mixins.stream().noneMatch(name::startsWith)) classes.add(Class.forName(name, false, Main.class.getClassLoader()));
            }
        }
        IEventBus modBus = BusBuilder.builder().build();
        for (Class<?> c : classes) {
            // Only a public no-argument constructor is used, while NeoForge can also pass a mod's
            // constructor its event bus and mod container.
            if (c.isAnnotationPresent(Mod.class)) c.getConstructor().newInstance();
        }
        for (Class<?> c : classes) {
            EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
            if (s != null && Arrays.asList(s.value()).contains(Dist.CLIENT)) {
                (s.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        }
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        // Level and player are created directly, with no server connection or login, unlike
        // joining a world in Minecraft.
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(new GameProfile(UUID.nameUUIDFromBytes(username.getBytes()), username));
        PacketDistributor.PLAYERS.add(mc.player);
        return mc;
    }

    /** One client tick, then the work that payload handlers enqueued on either side. */
    public static void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        PayloadRegistrar.runWork();
    }

    /** One line of input as the game window would deliver it, then a tick and a render of the open screen. */
    public static GuiGraphics handle(String line) {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        String[] w = line.trim().split("\\s+");
        if (w[0].equals("chat")) {
            mc.setScreen(new ChatScreen(""));
        } else if (w[0].equals("key")) {
            int key = Integer.parseInt(w[1]);
            if (screen == null) KeyMapping.click(key);
            else screen.keyPressed(key, 0, w.length > 2 ? Integer.parseInt(w[2]) : 0);
        } else {
            double x = Double.parseDouble(w[1]), y = Double.parseDouble(w[2]);
            if (screen != null) {
                switch (w[0]) {
                    case "click" -> screen.mouseClicked(x, y, 0);
                    case "drag" -> screen.mouseDragged(x, y, 0, x - mouseX, y - mouseY);
                    case "release" -> screen.mouseReleased(x, y, 0);
                    case "scroll" -> screen.mouseScrolled(x, y, 0, Double.parseDouble(w[3]));
                    default -> throw new IllegalArgumentException(line);
                }
            }
            mouseX = x;
            mouseY = y;
        }
        // Exactly one tick and one render follow each input line, while Minecraft's loop runs
        // ticks at a fixed rate apart from frames.
        tick();
        GuiGraphics frame = new GuiGraphics();
        if (mc.screen != null) mc.screen.render(frame, (int) mouseX, (int) mouseY, 0);
        return frame;
    }
}
