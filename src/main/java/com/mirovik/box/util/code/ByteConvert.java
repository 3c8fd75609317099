/*
 * Static helpers only: intToBytes and shortToBytes write values, bytesToInt and bytesToShort read
 * them back, so bytesToInt(intToBytes(v), 0) == v for any int; the bytescopy methods wrap
 * System.arraycopy.
 */
package com.mirovik.box.util.code;

/**
 * Byte helpers for the push protocol. Numbers are in network byte order (big-endian): the int 52
 * is written as 00 00 00 34 and the short 52 as 00 34.
 */
public class ByteConvert {

    public static byte[] intToBytes(int value) {
        // Each shift moves one byte to the low end and the cast keeps those 8 bits; -1 becomes FF
        // FF FF FF.
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value};
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{
                (byte) (value >>> 8),
                (byte) value};
    }

    /**
     * Reads 4 bytes from offset.
     */
    public static int bytesToInt(byte[] src, int offset) {
        // The & 0xFF stops sign extension: without it the byte 0x80 would become -128 and set all
        // upper bits. Needs offset + 3 < src.length, else ArrayIndexOutOfBoundsException.
        return ((src[offset] & 0xFF) << 24)
                | ((src[offset + 1] & 0xFF) << 16)
                | ((src[offset + 2] & 0xFF) << 8)
                | (src[offset + 3] & 0xFF);
    }

    /**
     * Reads 2 bytes from offset.
     */
    public static short bytesToShort(byte[] src, int offset) {
        // The cast back to short restores the sign: FF FE reads as -2.
        return (short) (((src[offset] & 0xFF) << 8) | (src[offset + 1] & 0xFF));
    }

    /**
     * Copies len bytes of src, starting at srcOffset, to the start of dest.
     */
    public static void bytescopy(byte[] dest, byte[] src, int len, int srcOffset) {
        System.arraycopy(src, srcOffset, dest, 0, len);
    }

    /**
     * Copies the first len bytes of src into dest at destOffset.
     */
    public static void bytescopy(byte[] dest, int destOffset, byte[] src, int len) {
        System.arraycopy(src, 0, dest, destOffset, len);
    }

    /**
     * Copies len bytes of src, starting at srcOffset, to the start of dest.
     */
    public static void bytescopy2(byte[] dest, int srcOffset, byte[] src, int len) {
        // The argument order differs from bytescopy(dest, src, len, srcOffset): here srcOffset
        // comes second.
        System.arraycopy(src, srcOffset, dest, 0, len);
    }
}
