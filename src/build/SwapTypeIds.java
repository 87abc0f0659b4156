/*
 * Rewrites an aapt-built archive so that two resource type ids of package 0x7f trade places. main
 * copies each zip entry, sending resources.arsc through table() and binary XML outside assets/
 * through xml(). Both edit the wrapped byte array in place, so the bytes written out are the
 * edited ones. Every rewrite ends in id() or type(), which read the two ids that main stores in a
 * and b, so those must be set before either walker runs.
 */
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * java SwapTypeIds.java in.ap_ out.ap_ 0x01 0x04
 * Swaps two resource type ids of package 0x7f everywhere in an aapt-built .ap_
 * (resources.arsc: type names, typeSpec/type chunks, references, style parents and keys;
 * binary XML: resource map and typed values). Needed because aapt v1 insists that type 1 is attr.
 */
public class SwapTypeIds {
    /**
     * The two type ids to exchange, parsed from the command line; type() reads them, so main sets
     * them before any entry is processed.
     */
    static int a, b;

    public static void main(String[] args) throws Exception {
        // Integer.decode accepts the "0x01" hex form as well as plain decimal.
        a = Integer.decode(args[2]);
        b = Integer.decode(args[3]);
        try (ZipFile in = new ZipFile(args[0]); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] d = in.getInputStream(e).readAllBytes();
                ByteBuffer x = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) table(x);
                else if (!e.getName().startsWith("assets/") && d.length > 8 && x.getShort(0) == 3 && x.getShort(2) == 8) xml(x);
                // A fresh entry is built so that size and CRC come from the edited bytes rather
                // than from the input's header.
                ZipEntry n = new ZipEntry(e.getName());
                // ZipOutputStream rejects a STORED entry whose size and CRC are not set before
                // putNextEntry, so they are computed here; other entries are compressed by the
                // stream's default method.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(d);
                    n.setMethod(ZipEntry.STORED);
                    n.setSize(d.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(d);
            }
        }
    }

    /**
     * Maps a onto b and b onto a and leaves any other id alone; with a=1 and b=4, type(1)=4,
     * type(4)=1 and type(2)=2.
     */
    static int type(int t) { return t == a ? b : t == b ? a : t; }

    /**
     * Only ids whose top byte is 0x7f change, and only in bits 16-23: with a=1 and b=4, 0x7f010005
     * becomes 0x7f040005, while 0x01010005 passes through as it is.
     */
    static int id(int v) { return v >>> 24 != 0x7f ? v : v & 0xff00ffff | type(v >>> 16 & 0xff) << 16; }

    static void value(ByteBuffer x, int p) { // Res_value: size(2) res0(1) dataType(1) data(4)
        int t = x.get(p + 3);
        // For the four listed dataType codes the 32-bit data word is treated as a resource id and
        // passed through id().
        if (t == 1 || t == 2 || t == 7 || t == 8) x.putInt(p + 4, id(x.getInt(p + 4)));
    }

    static void table(ByteBuffer x) {
        // Walks the top-level chunks, starting after the table header (its size is at offset 2)
        // and stepping by each chunk's own size at offset 4.
        for (int p = x.getShort(2); p < x.limit(); p += x.getInt(p + 4)) {
            if (x.getShort(p) != 0x200) continue; // only package chunks
            // Offset 268 in the package header holds the type-name pool's offset; adding that
            // pool's header size reaches its string-offset array, where slot i names type i+1.
            int pool = p + x.getInt(p + 268), offs = pool + x.getShort(pool + 2); // type-name string pool
            int oa = x.getInt(offs + 4 * (a - 1));
            // Swapping the two offset slots swaps the names without moving any string bytes.
            x.putInt(offs + 4 * (a - 1), x.getInt(offs + 4 * (b - 1)));
            x.putInt(offs + 4 * (b - 1), oa);
            // Visits the chunks inside this package only, from the end of its header to the
            // package's total size.
            for (int c = p + x.getShort(p + 2); c < p + x.getInt(p + 4); c += x.getInt(c + 4)) {
                int kind = x.getShort(c);
                // Both chunk kinds hold their type id at byte 8; the 0xff mask keeps ids above 127
                // from turning negative before the comparison.
                if (kind == 0x202 || kind == 0x201) x.put(c + 8, (byte) type(x.get(c + 8) & 0xff));
                if (kind != 0x201) continue;
                // Entry count at 12, the start of entry data at 16, and the entry offset array
                // directly after the chunk header.
                int count = x.getInt(c + 12), start = c + x.getInt(c + 16), offsets = c + x.getShort(c + 2);
                for (int i = 0; i < count; i++) {
                    int off = x.getInt(offsets + 4 * i);
                    // An offset of -1 marks an index with no entry in this configuration.
                    if (off == -1) continue;
                    int e = start + off, size = x.getShort(e);
                    // Flag bit 0 clear means a single value follows the entry header; a set bit
                    // means a map whose parent and count sit at e+8 and e+12.
                    if ((x.getShort(e + 2) & 1) == 0) { value(x, e + size); continue; }
                    x.putInt(e + 8, id(x.getInt(e + 8))); // parent style
                    // Each map item is 12 bytes, a 4-byte key followed by an 8-byte value.
                    for (int m = e + size, end = m + 12 * x.getInt(e + 12); m < end; m += 12) {
                        x.putInt(m, id(x.getInt(m))); // bag key (attr)
                        value(x, m + 4);
                    }
                }
            }
        }
    }

    static void xml(ByteBuffer x) {
        // Chunks begin after the 8-byte file header; each step adds the current chunk's size.
        for (int c = 8; c < x.limit(); c += x.getInt(c + 4)) {
            int kind = x.getShort(c), ext = c + x.getShort(c + 2);
            // The resource map is a plain array of ids filling the chunk after its header.
            if (kind == 0x180) for (int i = ext; i < c + x.getInt(c + 4); i += 4) x.putInt(i, id(x.getInt(i)));
            // The typed value sits 4 bytes into the body, after the string reference.
            if (kind == 0x104) value(x, ext + 4);
            // The attribute start, size and count sit at body offsets 8, 10 and 12; each
            // attribute's typed value is 12 bytes into it.
            if (kind == 0x102) for (int i = 0; i < x.getShort(ext + 12); i++) value(x, ext + x.getShort(ext + 8) + i * x.getShort(ext + 10) + 12);
        }
    }
}
