// Part of the Walle stand-in (not a Walle class): reads and rewrites the APK Signing Block, as
// the APK format documents it. The block sits just before the ZIP central directory:
//   uint64 size (bytes after this field), ID-value pairs (each: uint64 length, uint32 id, value
//   of length - 4 bytes), uint64 size again, 16-byte magic "APK Sig Block 42";
// all little-endian. Rewriting keeps every other pair in place, puts the new pair last, moves the
// central directory and End of Central Directory after the new block, and updates the EOCD's
// central-directory offset. The block's start does not move, so v2/v3 signatures stay valid.
// ZIP64 archives are not handled (IOException).
package com.meituan.android.walle;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

final class ApkSigningBlock {

    /** The ID of the pair that holds the channel JSON: 0x43484E4C ("CHNL"), chosen for this stand-in. */
    static final int CHANNEL_PAIR_ID = 0x43484E4C;

    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(Charset.forName("US-ASCII"));
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_CD_OFFSET_FIELD = 16;
    private static final int FOOTER_SIZE = 24;

    private final long blockOffset;
    private final long cdOffset;
    private final long eocdOffset;
    private final LinkedHashMap<Integer, byte[]> pairs;

    private ApkSigningBlock(long blockOffset, long cdOffset, long eocdOffset, LinkedHashMap<Integer, byte[]> pairs) {
        this.blockOffset = blockOffset;
        this.cdOffset = cdOffset;
        this.eocdOffset = eocdOffset;
        this.pairs = pairs;
    }

    static ApkSigningBlock read(RandomAccessFile f) throws IOException, SignatureNotFoundException {
        long eocd = findEocd(f);
        byte[] eocdBytes = new byte[EOCD_MIN_SIZE];
        f.seek(eocd);
        f.readFully(eocdBytes);
        ByteBuffer e = le(eocdBytes);
        long cdSize = e.getInt(12) & 0xFFFFFFFFL;
        long cd = e.getInt(EOCD_CD_OFFSET_FIELD) & 0xFFFFFFFFL;
        if (cd == 0xFFFFFFFFL || cdSize == 0xFFFFFFFFL) {
            throw new IOException("ZIP64 archives are not supported");
        }
        if (cd + cdSize != eocd) {
            throw new IOException("central directory does not end at the End of Central Directory");
        }
        if (cd < FOOTER_SIZE + 8) {
            throw new SignatureNotFoundException("no APK Signing Block: archive too small");
        }
        byte[] footer = new byte[FOOTER_SIZE];
        f.seek(cd - FOOTER_SIZE);
        f.readFully(footer);
        if (!Arrays.equals(Arrays.copyOfRange(footer, 8, FOOTER_SIZE), MAGIC)) {
            throw new SignatureNotFoundException("no APK Signing Block before the central directory");
        }
        long size = le(footer).getLong(0);
        if (size < FOOTER_SIZE || size > cd - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + size);
        }
        long start = cd - size - 8;
        byte[] header = new byte[8];
        f.seek(start);
        f.readFully(header);
        if (le(header).getLong(0) != size) {
            throw new SignatureNotFoundException("APK Signing Block sizes do not match");
        }
        long pairsLength = size - FOOTER_SIZE;
        if (pairsLength > Integer.MAX_VALUE) {
            throw new IOException("APK Signing Block too large");
        }
        byte[] pairBytes = new byte[(int) pairsLength];
        f.readFully(pairBytes);
        ByteBuffer p = le(pairBytes);
        LinkedHashMap<Integer, byte[]> pairs = new LinkedHashMap<Integer, byte[]>();
        while (p.remaining() > 0) {
            if (p.remaining() < 8) {
                throw new IOException("truncated ID-value pair in the APK Signing Block");
            }
            long len = p.getLong();
            if (len < 4 || len > p.remaining()) {
                throw new IOException("bad ID-value pair length in the APK Signing Block: " + len);
            }
            int id = p.getInt();
            byte[] value = new byte[(int) (len - 4)];
            p.get(value);
            pairs.put(id, value);
        }
        return new ApkSigningBlock(start, cd, eocd, pairs);
    }

    byte[] get(int id) {
        return pairs.get(id);
    }

    /** Replaces (or adds) the pair with this id and rewrites the file from the block onwards. */
    void put(RandomAccessFile f, int id, byte[] value) throws IOException {
        pairs.remove(id);
        pairs.put(id, value);

        long pairsLength = 0;
        for (byte[] v : pairs.values()) {
            pairsLength += 8 + 4 + v.length;
        }
        long size = pairsLength + FOOTER_SIZE;
        long blockLength = size + 8;
        long tailLength = f.length() - cdOffset;
        long newCdOffset = blockOffset + blockLength;
        if (blockLength > Integer.MAX_VALUE || tailLength > Integer.MAX_VALUE || newCdOffset >= 0xFFFFFFFFL) {
            throw new IOException("APK too large for a ZIP32 archive after writing");
        }

        ByteBuffer block = ByteBuffer.allocate((int) blockLength).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size);
        for (Map.Entry<Integer, byte[]> pair : pairs.entrySet()) {
            block.putLong(4 + pair.getValue().length);
            block.putInt(pair.getKey());
            block.put(pair.getValue());
        }
        block.putLong(size);
        block.put(MAGIC);

        byte[] tail = new byte[(int) tailLength];
        f.seek(cdOffset);
        f.readFully(tail);
        le(tail).putInt((int) (eocdOffset - cdOffset) + EOCD_CD_OFFSET_FIELD, (int) newCdOffset);

        f.seek(blockOffset);
        f.write(block.array());
        f.write(tail);
        f.setLength(newCdOffset + tailLength);
    }

    private static long findEocd(RandomAccessFile f) throws IOException {
        long fileLength = f.length();
        if (fileLength < EOCD_MIN_SIZE) {
            throw new IOException("not a ZIP archive: too short");
        }
        int maxComment = (int) Math.min(0xFFFF, fileLength - EOCD_MIN_SIZE);
        byte[] buf = new byte[EOCD_MIN_SIZE + maxComment];
        long bufStart = fileLength - buf.length;
        f.seek(bufStart);
        f.readFully(buf);
        ByteBuffer b = le(buf);
        for (int i = buf.length - EOCD_MIN_SIZE; i >= 0; i--) {
            if (b.getInt(i) == EOCD_SIGNATURE
                    && (b.getShort(i + 20) & 0xFFFF) == buf.length - EOCD_MIN_SIZE - i) {
                return bufStart + i;
            }
        }
        throw new IOException("not a ZIP archive: no End of Central Directory");
    }

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
