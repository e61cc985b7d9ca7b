// Stand-in for androidx.emoji2's EmojiCompatInitializer (an AAR-only library): BackgroundDefaultLoader
// holds the Context it loads the emoji font for.
package androidx.emoji2.text;

import android.content.Context;

public final class EmojiCompatInitializer {
    public static final class BackgroundDefaultLoader {
        public final Context context;

        public BackgroundDefaultLoader(Context context) {
            this.context = context.getApplicationContext();
        }
    }
}
