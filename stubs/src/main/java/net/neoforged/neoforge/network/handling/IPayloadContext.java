// Stand-in for NeoForge 21.1.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

/**
 * NeoForge's interface also offers reply and disconnect, absent here.
 */
public interface IPayloadContext {
    CompletableFuture<Void> enqueueWork(Runnable task);

    PacketFlow flow();

    Player player();
}
