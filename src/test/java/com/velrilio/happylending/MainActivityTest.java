package com.velrilio.happylending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.cert3.CertWebViewClient;
import app.ui.loading.LoadingDialogFragment;
import dialog.DeferredAction;
import dialog.WebDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WebView webView;

    @Before
    public void start() {
        // setup() runs create, start and resume and makes the activity visible before the tests
        // read its views.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.mViewBinding.webView;
    }

    /**
     * Returns true when the client handles the URL itself and false when the WebView should load
     * it.
     */
    private boolean open(String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void startsOnTheStartPageWithTheCertClient() {
        assertTrue(shadowOf(webView).getWebViewClient() instanceof CertWebViewClient);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(activity.getString(R.string.start_url), shadowOf(webView).getLastLoadedUrl());
        // An ordinary https link is left to the WebView to load.
        assertFalse(open("https://web.example/next"));
    }

    @Test
    public void checkWithNothingStoredOffersToApplyAndCancelTellsThePageNothing() {
        assertTrue(open("happylending://check?id=A123456789&callback=onCert"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("憑證申請", shadowOf(dialog).getTitle().toString());
        // The callback name from the query is kept so that a later result can be sent to that page
        // function.
        assertEquals("onCert", activity.getMCallbackFunc());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // After Cancel, the last loaded URL is still the start page, so no callback script was run
        // in the WebView.
        assertEquals(activity.getString(R.string.start_url), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aLinkTheWebViewCannotOpenAsksFirst() {
        // A tel: link is claimed by the client, and a confirm dialog is shown instead of loading
        // it.
        assertTrue(open("tel:0800000000"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.leave_app), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog hands the link to the system as an ACTION_VIEW intent that carries
        // the same URI.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tel:0800000000", started.getDataString());
    }

    @Test
    public void callbacksRunInTheWebView() {
        activity.sendCallback("Check", 999, "憑證狀態查詢失敗", "onCert");
        shadowOf(Looper.getMainLooper()).idle();
        // Example: sendCallback("Check", 999, message, "onCert") loads
        // javascript:onCert("Check",999,"message"), with the strings quoted and the number bare.
        assertEquals("javascript:onCert(\"Check\",999,\"憑證狀態查詢失敗\")", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void loadingIndicatorShowsDismissesAndCarriesAnEarlyDismiss() {
        LoadingDialogFragment loading = activity.mLoadingProgress;
        loading.setMessage("憑證處理中");
        loading.show(activity.getSupportFragmentManager(), activity.getMLoadingTag());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isAdded());
        assertTrue(loading.getDialog().isShowing());
        assertEquals("憑證處理中", ((TextView) loading.getDialog().findViewById(R.id.loadingDescription)).getText().toString());
        loading.dismissSafely();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isAdded());

        // Here dismissSafely comes straight after show and before the looper runs, and the
        // fragment is still expected to end up detached.
        loading.show(activity.getSupportFragmentManager(), activity.getMLoadingTag());
        loading.dismissSafely();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isAdded());
        // The support manager here hands on to the platform manager, so the platform lookup by tag
        // shows that nothing was left behind.
        assertNull(activity.getFragmentManager().findFragmentByTag(activity.getMLoadingTag()));
    }

    @Test
    public void webDialogShowsProgressAndItsButtonCloses() {
        activity.setMCallbackFunc("onCert");
        // A listener is set on the cert object so that closing the dialog can report back to the
        // page.
        activity.mCapitalCert.listener = new app.cert3.CertCheckCallback(activity, "A123456789");
        WebDialogFragment dialog = new WebDialogFragment();
        Bundle args = new Bundle();
        args.putString("id", "A123456789");
        args.putString("url", "https://web.example/Password/ReissueCert.aspx?CertType=Mobile");
        dialog.setArguments(args);
        // The close listener is expected to answer through the stored callback name with code 999
        // and a user-cancelled message.
        dialog.closeListener = new app.cert2.CertOtpCallback(activity.mCapitalCert, new certdata.CertEntry("A123456789"), 1);
        dialog.show(activity.getSupportFragmentManager(), "apply");
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = dialog.getDialog().findViewById(R.id.web_view);
        android.view.View progress = dialog.getDialog().findViewById(R.id.loadingProgress);
        // The progress view is hidden when a page finishes and shown again when the next one
        // starts.
        shadowOf(page).getWebViewClient().onPageFinished(page, dialog.url);
        assertEquals(android.view.View.GONE, progress.getVisibility());
        shadowOf(page).getWebViewClient().onPageStarted(page, dialog.url, null);
        assertEquals(android.view.View.VISIBLE, progress.getVisibility());
        dialog.getDialog().findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertEquals("javascript:onCert(\"Check\",999,\"使用者取消驗證碼輸入\")", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void webDialogPostsTheIdAndSource() {
        WebDialogFragment dialog = new WebDialogFragment();
        dialog.url = "https://web.example/Password/ReissueCert.aspx?CertType=Mobile";
        List<String> posts = new ArrayList<>();
        // postUrl is overridden to record the URL and body rather than load anything, so the post
        // can be checked without a network.
        WebView page = new WebView(activity) {
            @Override
            public void postUrl(String url, byte[] data) {
                posts.add(url + " " + new String(data));
            }
        };
        // The test expects the action to post the form body to the dialog's url.
        new DeferredAction(dialog, page, "IDNO=A123456789&Source=SBLA").run();
        assertEquals("https://web.example/Password/ReissueCert.aspx?CertType=Mobile IDNO=A123456789&Source=SBLA", posts.get(0));
    }
}
