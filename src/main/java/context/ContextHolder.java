package context;

import android.content.Context;
import android.view.ContextThemeWrapper;

/** A context, wrapped in the given theme unless the theme is 0. */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context, int theme) {
        this.context = theme == 0 ? context : new ContextThemeWrapper(context, theme);
    }
}
