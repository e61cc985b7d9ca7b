// Stand-in for androidx.emoji2's EmojiCompat (an AAR-only library): MetadataRepoLoaderCallback is
// told how loading the font went, and a Config holds its metadata loader.
package androidx.emoji2.text;

public final class EmojiCompat {
    public abstract static class MetadataRepoLoaderCallback {
        /** Loading failed with this throwable. */
        public abstract void onFailed(Throwable throwable);
    }

    public static class Config {
        public final FontRequestEmojiCompatConfig.FontRequestMetadataLoader metadataLoader;

        public Config(FontRequestEmojiCompatConfig.FontRequestMetadataLoader metadataLoader) {
            this.metadataLoader = metadataLoader;
        }
    }
}
