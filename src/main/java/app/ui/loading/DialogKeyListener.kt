package app.ui.loading

import android.content.DialogInterface
import android.view.KeyEvent

/** While the loading dialog may be cancelled, the back key dismisses it. */
class DialogKeyListener(private val fragment: LoadingDialogFragment) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || event?.action != KeyEvent.ACTION_UP) return false
        fragment.dismissSafely()
        return true
    }
}
