// Stand-in for androidx.emoji2's FontRequestEmojiCompatConfig (an AAR-only library, named here as
// the project's code names it): b_2 loads the font from a provider on its executor f. No font
// provider is rebuilt here, so loading reports that the font could not be had.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public final class i_2 {
    public static final class b_2 {
        public final Object d = new Object();
        public Executor f;
        public final String authority;

        public b_2(String authority) {
            this.authority = authority;
        }

        public void a(d_2.h_2 callback) {
            Executor executor;
            synchronized (d) {
                executor = f;
            }
            executor.execute(() -> callback.a(new RuntimeException("No emoji font from " + authority)));
        }
    }
}
