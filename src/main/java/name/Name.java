package name;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import asn1.Asn1Constructed;
import asn1.Asn1InputStream;
import asn1.Asn1Object;
import asn1.Asn1ObjectIdentifier;
import asn1.Asn1Tag;
import asn1.ByteSink;
import asn1.Element;
import asn1.Encoder;
import asn1.Utf8String;
import ids.Oid;
import ids.OidCodec;

/**
 * An X.501 Name: a SEQUENCE OF relative distinguished names, each a SET OF (type, value).
 */
public final class Name extends Asn1Constructed {
    private static final Asn1Tag SET_TAG = new Asn1Tag(0, true, 17);
    private static final Map<String, String> LABELS = new HashMap<>();

    static {
        LABELS.put("2.5.4.3", "CN");
        LABELS.put("2.5.4.5", "SERIALNUMBER");
        LABELS.put("2.5.4.6", "C");
        LABELS.put("2.5.4.7", "L");
        LABELS.put("2.5.4.8", "ST");
        LABELS.put("2.5.4.10", "O");
        LABELS.put("2.5.4.11", "OU");
        LABELS.put("1.2.840.113549.1.9.1", "E");
    }

    /** The relative distinguished names, in encoded order. */
    public List<Element> rdns;

    public Name(Asn1InputStream in) {
        super(in, SEQUENCE_TAG);
    }

    /** A name from text such as "CN=A123,O=Bank"; values are written as UTF8String. */
    public Name(String dn) throws IOException {
        super(SEQUENCE_TAG);
        rdns = new ArrayList<>();
        for (String part : dn.split(",")) {
            int eq = part.indexOf('=');
            String label = part.substring(0, eq).trim().toUpperCase();
            String oid = label;
            for (Map.Entry<String, String> e : LABELS.entrySet()) {
                if (e.getValue().equals(label)) oid = e.getKey();
            }
            ByteSink pair = new ByteSink();
            Encoder pairOut = new Encoder(pair);
            Asn1ObjectIdentifier.getInstance(OidCodec.parse(oid)).encode(pairOut);
            new Utf8String(part.substring(eq + 1).trim()).encode(pairOut);
            byte[] attribute = wrap(SEQUENCE_TAG, pair.toByteArray());
            rdns.add(new Element(new Asn1InputStream(wrap(SET_TAG, attribute))));
        }
    }

    @Override
    public void decode(Asn1InputStream in) {
        rdns = new ArrayList<>();
        while (!atEnd(in)) {
            rdns.add(new Element(in));
        }
    }

    @Override
    public void encodeContents(Encoder encoder) throws IOException {
        for (Element rdn : rdns) {
            rdn.encode(encoder);
        }
    }

    /**
     * "TYPE=value" pairs joined by commas: style 0 in encoded order, any other style in reverse
     * (RFC 2253) order.
     */
    public String format(int style) {
        List<String> parts = new ArrayList<>();
        for (Element rdn : rdns) {
            for (Asn1Object attribute : rdn.children) {
                List<Asn1Object> children = attribute.children;
                Oid type = OidCodec.decode(children.get(0).content);
                String label = LABELS.getOrDefault(type.text, type.text);
                parts.add(label + "=" + children.get(1).toString());
            }
        }
        if (style != 0) {
            java.util.Collections.reverse(parts);
        }
        return String.join(",", parts);
    }
}
