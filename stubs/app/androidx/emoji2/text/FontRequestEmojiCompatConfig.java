// Stand-in for androidx.emoji2's FontRequestEmojiCompatConfig (an AAR-only library):
// FontRequestMetadataLoader loads the font from a provider on its executor. No font provider is
// rebuilt here, so loading reports that the font could not be had.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public final class FontRequestEmojiCompatConfig {
    public static final class FontRequestMetadataLoader {
        public final Object lock = new Object();
        public Executor executor;
        public final String authority;

        public FontRequestMetadataLoader(String authority) {
            this.authority = authority;
        }

        public void load(EmojiCompat.MetadataRepoLoaderCallback callback) {
            Executor executor;
            synchronized (lock) {
                executor = this.executor;
            }
            executor.execute(() -> callback.onFailed(new RuntimeException("No emoji font from " + authority)));
        }
    }
}
