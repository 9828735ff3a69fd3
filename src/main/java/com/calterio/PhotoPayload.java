/*
 * One payload type carries images in both directions. A client sends image bytes to the server.
 * The server stamps a new id and the real sender and rebroadcasts the image to every player. Each
 * client then passes its copy to PhotoChatHandler.onReceive.
 */
package com.calterio;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * 统一的"图片聊天"载荷：
 *   - 客户端 → 服务器：玩家想给全服发一张图
 *   - 服务器 → 所有客户端：转发图片
 *
 * 用单一 Payload（双工 play 通道）实现。
 */
@EventBusSubscriber(modid = PhotoChatMod.MODID, bus = EventBusSubscriber.Bus.MOD)
public record PhotoPayload(String id, String sender, byte[] png) implements CustomPacketPayload {

    public static final Type<PhotoPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(PhotoChatMod.MODID, "photo"));

    /**
     * Fields are encoded and decoded in the order id, sender, png, so both sides must use the same
     * order.
     */
    public static final StreamCodec<ByteBuf, PhotoPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, PhotoPayload::id,
                    ByteBufCodecs.STRING_UTF8, PhotoPayload::sender,
                    ByteBufCodecs.BYTE_ARRAY,  PhotoPayload::png,
                    PhotoPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** 在 mod 总线上注册网络处理器 */
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playBidirectional(TYPE, STREAM_CODEC, (PhotoPayload payload, IPayloadContext ctx) -> {
            // enqueueWork runs the body on the main thread, where the player lookup and texture
            // registration happen.
            ctx.enqueueWork(() -> {
                if (ctx.flow() == PacketFlow.SERVERBOUND) {
                    // 服务器收到客户端发的图片 —— 由服务器填上新的 id 和真实发送者，再广播给所有在线玩家
                    if (ctx.player() != null) {
                        // The client-supplied id and sender are discarded: the server uses a fresh
                        // UUID and the sending player's profile name, and the sending player also
                        // receives the image back.
                        PacketDistributor.sendToAllPlayers(new PhotoPayload(UUID.randomUUID().toString(),
                                ctx.player().getGameProfile().getName(), payload.png()));
                    }
                } else {
                    // 客户端收到图片 —— 注册纹理 + 弹聊天框
                    PhotoChatHandler.onReceive(payload);
                }
            });
        });
    }
}
