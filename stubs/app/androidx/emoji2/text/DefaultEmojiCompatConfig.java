// Stand-in for androidx.emoji2's DefaultEmojiCompatConfig (an AAR-only library): create(context) is
// the config for the system's emoji font provider, or null when the package manager lists none.
package androidx.emoji2.text;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

public final class DefaultEmojiCompatConfig {
    public static EmojiCompat.Config create(Context context) {
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(intent, 0)) {
            ProviderInfo provider = info.providerInfo;
            if (provider != null && provider.applicationInfo != null
                    && (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return new EmojiCompat.Config(new FontRequestEmojiCompatConfig.FontRequestMetadataLoader(provider.authority));
            }
        }
        return null;
    }
}
