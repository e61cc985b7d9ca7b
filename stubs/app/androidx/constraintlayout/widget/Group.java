// Stand-in for constraintlayout's Group (an AAR-only library): a container, so that its
// visibility shows or hides the views it holds.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Group extends FrameLayout {
    public Group(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
