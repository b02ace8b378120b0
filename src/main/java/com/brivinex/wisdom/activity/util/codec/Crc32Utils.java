/*
 * Computes the standard CRC-32 checksum of a byte range, a whole array, or a file's contents. The
 * unsigned 32-bit value is returned in a long.
 */
package com.brivinex.wisdom.activity.util.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public final class Crc32Utils {
    public static long crc32(byte[] data, int offset, int size) {
        CRC32 crc32 = new CRC32();
        crc32.update(data, offset, size);

        return crc32.getValue();
    }

    public static long crc32(byte[] data) {
        // Delegates with the full range 0 to data.length, so a null array throws
        // NullPointerException.
        return crc32(data, 0, data.length);
    }

    /**
     * Reads in 64 KiB chunks. A read error partway through is logged and thrown on.
     */
    public static long crc32(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        byte[] buffer = new byte[1024 * 64];
        CRC32 crc32 = new CRC32();

        try {
            int n;
            while ((n = fis.read(buffer)) != -1) {
                crc32.update(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The stream closes whether reading ends normally or throws.
            fis.close();
        }
        return crc32.getValue();
    }
}
