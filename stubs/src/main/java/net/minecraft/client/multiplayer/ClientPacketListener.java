// Stand-in for Minecraft 1.21.1: the connection, a loopback into the server inside the stand-in.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
    private final Player player;

    public ClientPacketListener(Player player) {
        this.player = player;
    }

    public void send(CustomPacketPayload payload) {
        PayloadRegistrar.deliver(payload, PacketFlow.SERVERBOUND, player);
    }
}
