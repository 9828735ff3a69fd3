// Stand-in for NeoForge 21.1: the loopback server sends a payload to its players.
package net.neoforged.neoforge.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    /** The players joined to the loopback server. */
    public static final List<Player> PLAYERS = new CopyOnWriteArrayList<>();

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        for (Player player : PLAYERS) {
            PayloadRegistrar.deliver(payload, PacketFlow.CLIENTBOUND, player);
        }
    }
}
