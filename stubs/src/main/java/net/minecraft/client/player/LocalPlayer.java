// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(GameProfile gameProfile) {
        super(gameProfile);
        // The game's constructor is handed the live connection; this stub builds its own loopback
        // listener around the player.
        this.connection = new ClientPacketListener(this);
    }

    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.getChat().addMessage(message);
    }
}
