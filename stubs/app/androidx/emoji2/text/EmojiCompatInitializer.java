// Stand-in for androidx.emoji2's EmojiCompatInitializer (an AAR-only library, named here as the
// project's code names it): b_2 is its background loader, holding the Context it loads for.
package androidx.emoji2.text;

import android.content.Context;

public final class EmojiCompatInitializer {
    public static final class b_2 {
        public final Context a;

        public b_2(Context context) {
            this.a = context.getApplicationContext();
        }
    }
}
