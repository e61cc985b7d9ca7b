// The host's part of running the app here (Robolectric stands in for the device): starts
// MainActivity, hands the page's urls to its WebView client, presses dialog buttons and types the
// OTP as a user does, and does what the device's web renderer would: sends the reissue page the
// form that the app posts (kept by ShadowPostingWebView), and follows its close link.
package certserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.view.View;

import com.velrilio.happylending.MainActivity;
import com.velrilio.happylending.R;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import dialog.WebDialogFragment;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

public final class AppHost {
    public final MainActivity activity;
    public final WebView webView;

    public AppHost() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.mViewBinding.webView;
    }

    /** Runs the main looper until done, for up to 20 seconds, while the network answers. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** The page loads a url; true when the app took it. */
    public boolean open(String url) {
        boolean taken = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    /** What the page last received: a javascript callback, or the page itself. */
    public String page() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Waits until the page has received something other than before, and returns it. */
    public String callbackAfter(String before) {
        idleUntil(() -> !page().equals(before));
        return page();
    }

    public AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public DialogFragment fragment(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the reissue page, sends the form the app posts to it, then follows its close link. */
    public void reissue(boolean post) throws IOException {
        idleUntil(() -> fragment("apply") != null && fragment("apply").getDialog() != null);
        WebDialogFragment page = (WebDialogFragment) fragment("apply");
        WebView view = page.getDialog().findViewById(R.id.web_view);
        if (post) {
            ShadowPostingWebView posted = Shadow.extract(view);
            idleUntil(() -> posted.postedData != null);
            new OkHttpClient().newCall(new Request.Builder().url(posted.postedUrl)
                    .post(RequestBody.create(posted.postedData, MediaType.get("application/x-www-form-urlencoded"))).build())
                    .execute().close();
        }
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page.url + "#!!close!!");
        idleUntil(() -> fragment("otp") != null && fragment("otp").getDialog() != null);
    }

    /** Types the code into the OTP dialog, presses verify and waits for the answer. */
    public void enterOtp(String code) {
        View otp = fragment("otp").getDialog().findViewById(R.id.otp_text_input).getRootView();
        ((EditText) otp.findViewById(R.id.otp_text_input)).setText(code);
        ((Button) otp.findViewById(R.id.otp_verify_button)).performClick();
        idleUntil(() -> otp.findViewById(R.id.loading_group).getVisibility() != View.VISIBLE);
    }
}
