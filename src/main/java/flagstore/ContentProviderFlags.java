package flagstore;

import android.content.ContentResolver;
import android.net.Uri;

/** Flags served by a content provider: rows of key and value. */
public final class ContentProviderFlags {
    public static final String[] PROJECTION = {"key", "value"};

    public final ContentResolver resolver;
    public final Uri uri;

    public ContentProviderFlags(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }
}
