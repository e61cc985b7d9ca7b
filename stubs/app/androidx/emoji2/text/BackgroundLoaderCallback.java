// Stand-in for androidx.emoji2's callback of the initializer's background load (an AAR-only
// library): hands the outcome on, then shuts the loading executor down.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

public final class BackgroundLoaderCallback extends EmojiCompat.MetadataRepoLoaderCallback {
    public final EmojiCompatInitializer.BackgroundDefaultLoader loader;
    public final EmojiCompat.MetadataRepoLoaderCallback callback;
    public final ThreadPoolExecutor executor;

    public BackgroundLoaderCallback(EmojiCompatInitializer.BackgroundDefaultLoader loader,
                                    EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onFailed(Throwable throwable) {
        try {
            callback.onFailed(throwable);
        } finally {
            executor.shutdown();
        }
    }
}
