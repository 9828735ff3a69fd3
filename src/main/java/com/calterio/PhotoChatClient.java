/*
 * Defines the screenshot key binding and registers it on the mod event bus. On the game bus, it
 * checks the key after every client tick and sends a screenshot through PhotoChatHandler.
 */
package com.calterio;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = PhotoChatMod.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class PhotoChatClient {

    public static final String CATEGORY = "key.categories.photochat";

    /**
     * Defaults to F5 as a keyboard key; the name and category strings are translation keys.
     */
    public static final KeyMapping SCREENSHOT_KEY = new KeyMapping(
        "key.photochat.screenshot",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_F5,
        CATEGORY
    );

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(SCREENSHOT_KEY);
    }

    /** 游戏总线：每个客户端 tick 读取截图键 */
    @EventBusSubscriber(modid = PhotoChatMod.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
    public static class GameEvents {
        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            // consumeClick returns true once per queued press, so several presses within one tick
            // each send a screenshot.
            while (SCREENSHOT_KEY.consumeClick()) {
                PhotoChatHandler.sendScreenshot();
            }
        }
    }
}
