package ids;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Object identifiers to and from their content octets, their dotted text and their names. */
public final class OidCodec {
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("DES-CBC", "1.3.14.3.2.7");
        NAMES.put("DES-EDE3-CBC", "1.2.840.113549.3.7");
        NAMES.put("AES-128-CBC", "2.16.840.1.101.3.4.1.2");
        NAMES.put("AES-256-CBC", "2.16.840.1.101.3.4.1.42");
    }

    public static byte[] encode(int[] components) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeArc(out, components[0] * 40L + components[1]);
        for (int i = 2; i < components.length; i++) {
            writeArc(out, components[i]);
        }
        return out.toByteArray();
    }

    private static void writeArc(ByteArrayOutputStream out, long arc) {
        int shift = 63 - Long.numberOfLeadingZeros(arc | 1);
        for (int s = shift / 7 * 7; s > 0; s -= 7) {
            out.write((int) ((arc >> s) & 127) | 128);
        }
        out.write((int) (arc & 127));
    }

    public static Oid decode(byte[] content) {
        List<Long> arcs = new ArrayList<>();
        long value = 0;
        for (byte b : content) {
            value = (value << 7) | (b & 127);
            if ((b & 128) == 0) {
                arcs.add(value);
                value = 0;
            }
        }
        if (arcs.isEmpty() || value != 0) {
            throw new IllegalArgumentException("invalid OID encoding");
        }
        long first = arcs.get(0);
        int[] components = new int[arcs.size() + 1];
        components[0] = (int) Math.min(first / 40, 2);
        components[1] = (int) (first - components[0] * 40L);
        for (int i = 1; i < arcs.size(); i++) {
            components[i + 1] = arcs.get(i).intValue();
        }
        return new Oid(components);
    }

    /** Parses dotted text such as "2.5.29.15". */
    public static Oid parse(String text) {
        String[] parts = text.split("\\.");
        if (parts.length < 2) {
            throw new IllegalArgumentException("invalid OID: " + text);
        }
        int[] components = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                components[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("invalid OID: " + text);
        }
        return new Oid(components);
    }

    /** The OID of a cipher name such as "DES-EDE3-CBC", or of dotted text. */
    public static Oid fromName(String name) {
        String text = NAMES.get(name.toUpperCase());
        return parse(text != null ? text : name);
    }
}
