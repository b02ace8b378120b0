/*
 * Computes an etag for bytes, a file, a path, or a stream of known length. The input is cut into 4
 * MiB blocks, and sha1Block hashes each block with SHA-1. combineBlocks keeps a lone block's
 * digest, or hashes all block digests together. It then prefixes a one-byte header that differs
 * between the two cases and encodes the 21 bytes in Base64Utils' URL-safe form. A length of zero
 * returns a fixed string without touching the stream.
 */
package com.brivinex.wisdom.activity.util.codec;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EtagUtils {
    public static String etag(byte[] data, int offset, int length) {
        try {
            // The stream is limited to the array. A length past the array's end makes sha1Block
            // throw EOFException, which this overload turns into null.
            return etag(new ByteArrayInputStream(data, offset, length), length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String etag(byte[] data) {
        return etag(data, 0, data.length);
    }

    public static String etag(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        try {
            // The byte count comes from file.length(). If the file shrinks while it is read,
            // sha1Block throws EOFException.
            return etag(inputStream, file.length());
        } finally {
            inputStream.close();
        }
    }

    public static String etag(String fileFullPath) throws IOException {
        return etag(new File(fileFullPath));
    }

    public static String etag(InputStream inputStream, long length)
            throws IOException {

        // input can be null if and only if length is 0.

        final int BlockSize = 1024 * 1024 * 4;
        final int ChunkSize = 1024 * 64;

        if (length == 0) {
            return "Fto5o-5ea0sNMlW_75VgGJCv2AcJ"; //empty file
        }

        byte[] buffer = new byte[ChunkSize];
        // The block count is the ceiling of length / 4 MiB. A 9 MiB input gives (9 + 4 - 1) / 4 =
        // 3 blocks of 4, 4 and 1 MiB.
        byte[][] rawBlockData = new byte[((int) (length + BlockSize - 1)) / BlockSize][];
        for (int i = 0; i < rawBlockData.length; i++) {
            // Bytes left from block i onward, capped at BlockSize. The long cast keeps i *
            // BlockSize from overflowing int.
            long preReadBytes = length - i * (long) BlockSize;
            if (preReadBytes > BlockSize) {
                preReadBytes = BlockSize;
            }
            // Blocks are read in order from the same stream, and the one 64 KiB buffer is reused
            // for every block.
            rawBlockData[i] = sha1Block(buffer, inputStream, (int) preReadBytes);
        }

        return combineBlocks(rawBlockData);
    }

    /**
     * Feeds exactly length bytes to the digest, in chunks no larger than buffer.length; a stream
     * that ends before them throws EOFException.
     */
    private static byte[] sha1Block(byte[] buffer, InputStream input, int length) throws IOException {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("sha-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        // Reads at most 64 KiB at a time and shrinks the last read to the bytes left, so no bytes
        // of the next block are consumed.
        int readLen = buffer.length;

        while (length != 0) {
            if (readLen > length) {
                readLen = length;
            }
            int n = input.read(buffer, 0, readLen);
            if (n == -1) {
                throw new EOFException();
            }
            digest.update(buffer, 0, n);
            length -= n;
        }
        return digest.digest();
    }

    private static String combineBlocks(byte[][] rawBlockData) {
        byte header;
        byte[] sha1;
        // One block keeps its own 20-byte SHA-1. With several blocks, their digests are hashed
        // again in order, so 3 blocks give the SHA-1 of 60 bytes.
        if (rawBlockData.length == 1) {
            header = 0x16;
            sha1 = rawBlockData[0];
        } else {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("sha-1");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            }
            header = (byte) 0x96;
            for (byte[] block : rawBlockData) {
                digest.update(block);
            }
            sha1 = digest.digest();
        }
        // The result is 21 bytes, the header then the 20-byte digest, which encode to exactly 28
        // Base64 characters.
        byte[] buffer = new byte[sha1.length + 1];
        buffer[0] = header;

        System.arraycopy(sha1, 0, buffer, 1, sha1.length);
        return Base64Utils.encode(buffer);
    }
}
