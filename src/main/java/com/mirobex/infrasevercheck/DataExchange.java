package com.mirobex.infrasevercheck;

/**
 * Byte conversions for the smart-home packets.
 */
public class DataExchange {
    /** The mac as 8 bytes, most significant first. */
    public static byte[] longToEightByte(long mac) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (mac >> (56 - 8 * i));
        }
        return b;
    }
}
