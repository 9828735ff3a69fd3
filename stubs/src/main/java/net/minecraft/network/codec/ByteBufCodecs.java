// Stand-in for Minecraft 1.21.1.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = new StreamCodec<>() {
        @Override
        public byte[] decode(ByteBuf buffer) {
            // Length is a plain four-byte int with no cap; the game uses a capped VarInt.
            byte[] bytes = new byte[buffer.readInt()];
            buffer.readBytes(bytes);
            return bytes;
        }

        @Override
        public void encode(ByteBuf buffer, byte[] bytes) {
            buffer.writeInt(bytes.length);
            buffer.writeBytes(bytes);
        }
    };

    StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buffer) {
            return new String(BYTE_ARRAY.decode(buffer), StandardCharsets.UTF_8);
        }

        @Override
        public void encode(ByteBuf buffer, String value) {
            BYTE_ARRAY.encode(buffer, value.getBytes(StandardCharsets.UTF_8));
        }
    };
}
