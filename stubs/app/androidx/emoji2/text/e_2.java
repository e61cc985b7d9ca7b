// Stand-in for androidx.emoji2's background loader callback (an AAR-only library, named here as
// the project's code names it): hands the outcome on, then shuts the loading executor down.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

public final class e_2 extends d_2.h_2 {
    public final EmojiCompatInitializer.b_2 loader;
    public final d_2.h_2 callback;
    public final ThreadPoolExecutor executor;

    public e_2(EmojiCompatInitializer.b_2 loader, d_2.h_2 callback, ThreadPoolExecutor executor) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void a(Throwable throwable) {
        try {
            callback.a(throwable);
        } finally {
            executor.shutdown();
        }
    }
}
