// Stand-in for NeoForge 21.1: payload channels, through which the loopback delivers.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** The registered channels, by payload id. */
    public static final Map<ResourceLocation, Channel<?>> CHANNELS = new ConcurrentHashMap<>();
    /** Work that handlers enqueued, run on the next tick. */
    private static final Queue<Runnable> WORK = new ConcurrentLinkedQueue<>();

    public PayloadRegistrar(String version) {}

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        CHANNELS.put(type.id(), new Channel<>(codec, handler));
        return this;
    }

    /** Encodes the payload with its channel's codec, decodes it as the other side would, and runs the handler there. */
    @SuppressWarnings("unchecked")
    public static <T> void deliver(CustomPacketPayload payload, PacketFlow flow, Player player) {
        Channel<T> channel = (Channel<T>) CHANNELS.get(payload.type().id());
        ByteBuf buffer = Unpooled.buffer();
        channel.codec().encode(buffer, (T) payload);
        channel.handler().handle(channel.codec().decode(buffer), new Context(flow, player));
    }

    /** Runs the enqueued work, and the work that it enqueues in turn. */
    public static void runWork() {
        for (Runnable task; (task = WORK.poll()) != null; ) task.run();
    }

    public record Channel<T>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {}

    record Context(PacketFlow flow, Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            WORK.add(task);
            return CompletableFuture.completedFuture(null);
        }
    }
}
