package dialog;

import android.webkit.WebView;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.emoji2.text.i_2;

import com.velrilio.happylending.MainActivity;
import com.velrilio.happylending.databinding.ActivityMainBinding;

import kotlin.jvm.internal.Intrinsics;

import bridge.CallPayload;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import retrofit2.Callback;
import retrofit2.ExecutorCallback;
import retrofit2.Response;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object target;
    public final Object payload;

    public DeferredAction(WebDialogFragment webDialogFragment, WebView webView, String str) {
        this.kind = 0;
        this.owner = webDialogFragment;
        this.target = webView;
        this.payload = str;
    }

    public DeferredAction(EmojiCompatInitializer.b_2 initCallback, androidx.emoji2.text.d_2.h_2 loaderCallback, ThreadPoolExecutor threadPoolExecutor) {
        this.kind = 1;
        this.owner = initCallback;
        this.target = loaderCallback;
        this.payload = threadPoolExecutor;
    }

    public DeferredAction(MainActivity mainActivity, String str, CallPayload payload) {
        this.kind = 2;
        this.owner = mainActivity;
        this.payload = str;
        this.target = payload;
    }

    public DeferredAction(ExecutorCallback outerCallback, Callback apiCallback, Throwable th) {
        this.kind = 3;
        this.owner = outerCallback;
        this.target = apiCallback;
        this.payload = th;
    }

    public DeferredAction(ExecutorCallback outerCallback, Callback apiCallback, Response response) {
        this.kind = 4;
        this.owner = outerCallback;
        this.target = apiCallback;
        this.payload = response;
    }

    // kind selects which of the deferred actions runs
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                WebDialogFragment webDialogFragment = (WebDialogFragment) this.owner;
                ((WebView) this.target).postUrl(webDialogFragment.url, ((String) this.payload).getBytes(StandardCharsets.UTF_8));
                return;
            case 1:
                EmojiCompatInitializer.b_2 initCallback = (EmojiCompatInitializer.b_2) this.owner;
                androidx.emoji2.text.d_2.h_2 loaderCallback = (androidx.emoji2.text.d_2.h_2) this.target;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.payload;
                Objects.requireNonNull(initCallback);
                try {
                    androidx.emoji2.text.d_2.c_2 config = androidx.emoji2.text.c_2.a(initCallback.a);
                    if (config != null) {
                        i_2.b_2 loader = (i_2.b_2) config.a_5;
                        synchronized (loader.d) {
                            loader.f = threadPoolExecutor;
                        }
                        config.a_5.a(new androidx.emoji2.text.e_2(initCallback, loaderCallback, threadPoolExecutor));
                        return;
                    }
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable th) {
                    loaderCallback.a(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 2:
                MainActivity mainActivity = (MainActivity) this.owner;
                String str = (String) this.payload;
                CallPayload payload = (CallPayload) this.target;
                int i = MainActivity.STATE;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$JSCallback");
                Intrinsics.checkNotNullParameter(payload, "$call");
                ActivityMainBinding viewBinding = mainActivity.mViewBinding;
                if (viewBinding != null) {
                    viewBinding.webView.loadUrl("javascript:" + str + payload.data);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mViewBinding");
                throw null;
            case 3:
                ExecutorCallback failedCallback = (ExecutorCallback) this.owner;
                ((Callback) this.target).onFailure(failedCallback.call, (Throwable) this.payload);
                return;
            default:
                ExecutorCallback respondedCallback = (ExecutorCallback) this.owner;
                Callback apiCallback = (Callback) this.target;
                Response response = (Response) this.payload;
                if (respondedCallback.call.delegate.isCanceled()) {
                    apiCallback.onFailure(respondedCallback.call, new IOException("Canceled"));
                    return;
                } else {
                    apiCallback.onResponse(respondedCallback.call, response);
                    return;
                }
        }
    }
}
