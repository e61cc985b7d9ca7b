// Stand-in for androidx.emoji2's DefaultEmojiCompatConfig (an AAR-only library, named here as
// the project's code names it): a(context) is the config for the system's emoji font provider,
// or null when the package manager lists none.
package androidx.emoji2.text;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

public final class c_2 {
    public static d_2.c_2 a(Context context) {
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(intent, 0)) {
            ProviderInfo provider = info.providerInfo;
            if (provider != null && provider.applicationInfo != null
                    && (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return new d_2.c_2(new i_2.b_2(provider.authority));
            }
        }
        return null;
    }
}
