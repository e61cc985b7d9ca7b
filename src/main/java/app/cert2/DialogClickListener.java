/*
 * Handles button clicks on dialogs, with kind choosing the action. Kinds 0 to 3 act on a
 * certificate entry through its manager: delete it and notify the handler, cancel renewal, switch
 * online and reload the local certificate, or report that no certificate was applied for. The
 * second constructor sets kind 4, which starts an Intent from the activity. Each branch except the
 * last cancels the dialog before acting.
 */
package app.cert2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.velrilio.happylending.MainActivity;

import certdata.CertEntry;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    // 0-3: certificate dialog buttons; any other value: start the given Intent
    public final int kind;

    /**
     * Holds the manager or the Intent, depending on which constructor ran; second holds the entry
     * or the activity.
     */
    public final Object first;
    public final Object second;

    /**
     * The kind must be 0 to 3 here. Any other value reaches the default branch, which casts the
     * manager to Intent and throws.
     */
    public DialogClickListener(CertManager manager, CertEntry entry, int kind) {
        this.kind = kind;
        first = manager;
        second = entry;
    }

    public DialogClickListener(Intent intent, MainActivity activity) {
        kind = 4;
        first = intent;
        second = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                CertManager presenter = (CertManager) first;
                CertEntry item = (CertEntry) second;
                Objects.requireNonNull(presenter);
                dialog.cancel();
                presenter.deleteCert(item);
                Handler handler = presenter.handler;
                // After deletion the entry is posted to the manager's handler as message 2079.
                handler.sendMessage(handler.obtainMessage(2079, item));
                break;
            }
            case 1: {
                CertManager presenter = (CertManager) first;
                CertEntry item = (CertEntry) second;
                presenter.sendInfo(".showCertReNewDialog", "取消憑證展期");
                dialog.cancel();
                presenter.listener.onCancel(item.id);
                break;
            }
            case 2: {
                CertManager presenter = (CertManager) first;
                CertEntry item = (CertEntry) second;
                // online is set before loadLocalCert runs, so the load sees the new value.
                presenter.online = true;
                dialog.cancel();
                presenter.loadLocalCert(item);
                break;
            }
            case 3: {
                CertManager presenter = (CertManager) first;
                CertEntry item = (CertEntry) second;
                Objects.requireNonNull(presenter);
                dialog.cancel();
                presenter.listener.onError(item.id, "憑證未申請");
                break;
            }
            default: {
                Intent intent = (Intent) first;
                Activity activity = (MainActivity) second;
                Intrinsics.checkNotNull(activity, "this$0");
                // A null Intent makes the click do nothing.
                if (intent != null) {
                    activity.startActivity(intent);
                    break;
                }
                break;
            }
        }
    }
}
