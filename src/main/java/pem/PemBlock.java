/*
 * Parses the text of one PEM block in a single pass over its lines. A BEGIN line sets type and
 * opens the block. Inside it, DEK-Info sets algorithm and iv, other "Name: value" headers such as
 * Proc-Type are skipped because they hold a colon, and the remaining lines gather as the Base64
 * body until the first END line. Call parse() before reading the fields; algorithm and iv stay
 * null for an unencrypted block.
 */
package pem;

import java.io.IOException;
import java.util.Base64;

/**
 * One PEM block. parse() reads its headers and body: algorithm and iv from "DEK-Info" when the
 * block is encrypted, and data, the decoded body.
 */
public final class PemBlock {
    public final String pem;
    public String type;
    public String algorithm;
    public byte[] iv;
    public byte[] data;

    public PemBlock(String pem) {
        this.pem = pem;
    }

    public void parse() throws IOException {
        StringBuilder body = new StringBuilder();
        boolean inBlock = false;
        for (String raw : pem.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("-----BEGIN ")) {
                // Drops "-----BEGIN " (11 characters) and the closing five dashes, so "-----BEGIN
                // RSA PRIVATE KEY-----" gives "RSA PRIVATE KEY".
                type = line.substring(11, line.length() - 5);
                inBlock = true;
            } else if (line.startsWith("-----END ")) {
                inBlock = false;
                break;
            } else if (inBlock && line.startsWith("DEK-Info:")) {
                String[] info = line.substring(9).trim().split(",");
                if (info.length != 2) {
                    throw new IOException("bad DEK-Info");
                }
                algorithm = info[0].trim();
                iv = hex(info[1].trim());
            } else if (inBlock && !line.contains(":")) {
                body.append(line);
            }
        }
        // With no BEGIN, or a BEGIN never closed by END, there is no complete block to decode.
        if (type == null || inBlock) {
            throw new IOException("no PEM block");
        }
        try {
            data = Base64.getDecoder().decode(body.toString());
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    private static byte[] hex(String text) throws IOException {
        if (text.length() % 2 != 0) {
            throw new IOException("bad IV");
        }
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(text.charAt(2 * i), 16);
            int lo = Character.digit(text.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IOException("bad IV");
            }
            // Two hex digits make one byte: "3f" gives 3 << 4 | 15 = 0x3F.
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }
}
