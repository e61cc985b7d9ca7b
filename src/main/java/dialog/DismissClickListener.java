/*
 * Serves as the close-button handler for both the OTP dialog and the web dialog, choosing by the
 * kind set in its constructor: it calls that dialog's listener if one is set, then dismisses the
 * dialog.
 */
package dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public DismissClickListener(OtpDialogFragment otpDialogFragment) {
        this.kind = 0;
        this.owner = otpDialogFragment;
    }

    public DismissClickListener(WebDialogFragment webDialogFragment) {
        this.kind = 1;
        this.owner = webDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                OtpDialogFragment otpDialogFragment = (OtpDialogFragment) this.owner;
                OtpDialogFragment.CancelListener cancelListener = otpDialogFragment.cancelListener;
                // The listener runs before dismiss, while the fragment is still showing; a null
                // listener just skips to dismissing.
                if (cancelListener != null) {
                    cancelListener.handleAction();
                }
                otpDialogFragment.dismiss();
                return;
            default:
                WebDialogFragment webDialogFragment = (WebDialogFragment) this.owner;
                WebDialogFragment.CloseListener closeListener = webDialogFragment.closeListener;
                if (closeListener != null) {
                    closeListener.handleAction();
                }
                webDialogFragment.dismiss();
                return;
        }
    }
}
