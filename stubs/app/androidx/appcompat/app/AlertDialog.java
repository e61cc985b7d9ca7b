// Stand-in for androidx.appcompat's AlertDialog (an AAR-only library): its Builder is the
// platform android.app.AlertDialog.Builder.
package androidx.appcompat.app;

import android.content.Context;

public final class AlertDialog {
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
