/*
 * Byte array that grows by doubling, with separate read and write indices and Minecraft's VarInt
 * coding.
 */
package net.minecraft;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** Stand-in for Minecraft 1.18.2 {@code PacketByteBuf} (class_2540): a growable big-endian byte buffer. */
public class class_2540 {
    private byte[] bytes;
    private int readerIndex;
    private int writerIndex;

    public class_2540() {
        this(new byte[16]);
        writerIndex = 0;
    }

    public class_2540(byte[] bytes) {
        this.bytes = bytes;
        this.writerIndex = bytes.length;
    }

    /**
     * Copies only the written bytes, unlike Netty's array(), which returns the whole backing array
     * including unused capacity.
     */
    public byte[] array() {
        return Arrays.copyOf(bytes, writerIndex);
    }

    private ByteBuffer write(int size) {
        if (writerIndex + size > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + size));
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes, writerIndex, size);
        writerIndex += size;
        return buffer;
    }

    private ByteBuffer read(int size) {
        if (size > readableBytes()) {
            throw new IndexOutOfBoundsException("read past the end of the buffer");
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes, readerIndex, size);
        readerIndex += size;
        return buffer;
    }

    /** Netty's {@code ByteBuf.readableBytes()}, which PacketByteBuf inherits. */
    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public class_2540 writeByte(int value) {
        write(1).put((byte) value);
        return this;
    }

    public byte readByte() {
        return read(1).get();
    }

    public class_2540 writeFloat(float value) {
        write(4).putFloat(value);
        return this;
    }

    public float readFloat() {
        return read(4).getFloat();
    }

    /** Seven bits a byte, low bits first, the high bit marking that more follow. */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new RuntimeException("VarInt too big");
    }
}
