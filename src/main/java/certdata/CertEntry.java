package certdata;

/** One user's certificate as the library keeps it: the stored key, certificate and status. */
public final class CertEntry {
    public String id;
    public String cn = "";
    public String serial = "";
    /** The certificate, Base64 DER. */
    public String certData = "";
    /** The private key, an encrypted PEM. */
    public String keyData = "";
    /** Base name of the ".key" and ".cert" files. */
    public String fileName;
    /** 0 none, 1 not opened, 2 usable, 3 expiring soon, 4 failed. */
    public int status = 0;

    public CertEntry(String id) {
        this.id = id;
        this.fileName = id;
    }
}
