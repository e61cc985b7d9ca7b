package asn1;

import java.io.ByteArrayOutputStream;

/** The output stream an Encoder writes into when the encoding is wanted as bytes. */
public final class ByteSink extends ByteArrayOutputStream
{
}
