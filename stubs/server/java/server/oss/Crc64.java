package server.oss;

/**
 * CRC-64 of the ECMA-182 polynomial in its reflected form, initial and final value all ones
 * (the "x-oss-hash-crc64ecma" checksum object storage returns for an upload, which the client
 * compares with its own).
 */
final class Crc64 {

    private static final long POLY = 0xC96C5795D7870F42L;
    private static final long[] TABLE = new long[256];

    static {
        for (int n = 0; n < 256; n++) {
            long crc = n;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ POLY : crc >>> 1;
            }
            TABLE[n] = crc;
        }
    }

    private Crc64() {
    }

    static long of(byte[] data) {
        long crc = ~0L;
        for (byte b : data) {
            crc = TABLE[(int) ((crc ^ b) & 0xff)] ^ (crc >>> 8);
        }
        return ~crc;
    }

    /** The value as an unsigned decimal, the way the header carries it. */
    static String text(long crc) {
        return Long.toUnsignedString(crc);
    }
}
