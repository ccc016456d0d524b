// Stand-in for Minecraft 26.1: stream codecs of plain values.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {

    StreamCodec<ByteBuf, Long> VAR_LONG = new StreamCodec<>() {
        @Override
        public Long decode(ByteBuf buffer) {
            long value = 0;
            // Any number of bytes is read here, unlike Minecraft, which throws after ten bytes for
            // a long and five for an int.
            for (int shift = 0; ; shift += 7) {
                byte b = buffer.readByte();
                value |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return value;
            }
        }

        @Override
        public void encode(ByteBuf buffer, Long value) {
            long rest = value;
            while ((rest & ~0x7FL) != 0) {
                buffer.writeByte((int) (rest & 0x7F) | 0x80);
                rest >>>= 7;
            }
            buffer.writeByte((int) rest);
        }
    };

    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buffer) {
            return VAR_LONG.decode(buffer).intValue();
        }

        @Override
        public void encode(ByteBuf buffer, Integer value) {
            VAR_LONG.encode(buffer, value & 0xFFFFFFFFL);
        }
    };

    StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public Boolean decode(ByteBuf buffer) {
            return buffer.readBoolean();
        }

        @Override
        public void encode(ByteBuf buffer, Boolean value) {
            buffer.writeBoolean(value);
        }
    };

    StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buffer) {
            // Any length is accepted here, unlike Minecraft's STRING_UTF8, which rejects strings
            // over 32767 characters.
            byte[] bytes = new byte[VAR_INT.decode(buffer)];
            buffer.readBytes(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }

        @Override
        public void encode(ByteBuf buffer, String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }
    };
}
