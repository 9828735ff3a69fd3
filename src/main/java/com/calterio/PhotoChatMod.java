/*
 * Mod entry point: supplies the mod id used as texture and packet namespace, and the logger shared
 * by the other classes.
 */
package com.calterio;

import com.mojang.logging.LogUtils;

import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(PhotoChatMod.MODID)
public class PhotoChatMod {
    public static final String MODID  = "photo_chat_neo";
    public static final Logger LOGGER = LogUtils.getLogger();

    public PhotoChatMod() {
        LOGGER.info("Quillon's photo chat loaded. Photo time!");
    }
}
