/*
 * Packs five unrelated deferred actions into one Runnable: each constructor records a kind number
 * and stores its three arguments in owner, target and payload, and run switches on kind to cast
 * them back and perform that action. Kind 0 posts form data into a WebView, 1 starts the default
 * emoji font load on a given executor, 2 runs a JavaScript callback in the main activity's
 * WebView, and 3 and 4 deliver a Retrofit failure or response to an API callback.
 */
package dialog;

import android.webkit.WebView;

import androidx.emoji2.text.BackgroundLoaderCallback;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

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
    /**
     * Set once by whichever constructor is used; 0 to 3 select their own branch in run, and any
     * other value takes the response branch.
     */
    public final int kind;
    public final Object owner;
    public final Object target;
    public final Object payload;

    public DeferredAction(WebDialogFragment webDialogFragment, WebView webView, String postData) {
        this.kind = 0;
        this.owner = webDialogFragment;
        this.target = webView;
        this.payload = postData;
    }

    public DeferredAction(EmojiCompatInitializer.BackgroundDefaultLoader defaultLoader, EmojiCompat.MetadataRepoLoaderCallback loaderCallback, ThreadPoolExecutor threadPoolExecutor) {
        this.kind = 1;
        this.owner = defaultLoader;
        this.target = loaderCallback;
        this.payload = threadPoolExecutor;
    }

    public DeferredAction(MainActivity mainActivity, String callbackFunc, CallPayload payload) {
        this.kind = 2;
        this.owner = mainActivity;
        // Unlike the other constructors, the string goes into payload and the call payload into
        // target; run reads them back the same way.
        this.payload = callbackFunc;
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
                // Sends payload as a UTF-8 request body in a POST to the fragment's url.
                WebDialogFragment webDialogFragment = (WebDialogFragment) this.owner;
                ((WebView) this.target).postUrl(webDialogFragment.url, ((String) this.payload).getBytes(StandardCharsets.UTF_8));
                return;
            case 1:
                EmojiCompatInitializer.BackgroundDefaultLoader defaultLoader = (EmojiCompatInitializer.BackgroundDefaultLoader) this.owner;
                EmojiCompat.MetadataRepoLoaderCallback loaderCallback = (EmojiCompat.MetadataRepoLoaderCallback) this.target;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.payload;
                Objects.requireNonNull(defaultLoader);
                try {
                    EmojiCompat.Config config = DefaultEmojiCompatConfig.create(defaultLoader.context);
                    if (config != null) {
                        FontRequestEmojiCompatConfig.FontRequestMetadataLoader loader = config.metadataLoader;
                        // The executor is swapped in under the loader's lock before load is
                        // called, so load sees the pool passed in.
                        synchronized (loader.lock) {
                            loader.executor = threadPoolExecutor;
                        }
                        config.metadataLoader.load(new BackgroundLoaderCallback(defaultLoader, loaderCallback, threadPoolExecutor));
                        return;
                    }
                    // A missing default config is turned into an exception so it takes the same
                    // failure path as errors thrown by create or load.
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable th) {
                    // Any failure is reported to the callback and the pool passed in is shut down.
                    loaderCallback.onFailed(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 2:
                MainActivity mainActivity = (MainActivity) this.owner;
                String callbackFunc = (String) this.payload;
                CallPayload payload = (CallPayload) this.target;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(callbackFunc, "$JSCallback");
                Intrinsics.checkNotNullParameter(payload, "$call");
                ActivityMainBinding viewBinding = mainActivity.mViewBinding;
                if (viewBinding != null) {
                    // The script is the callback name followed directly by the payload data, so
                    // callbackFunc "f" and data "(1)" load "javascript:f(1)".
                    viewBinding.webView.loadUrl("javascript:" + callbackFunc + payload.data);
                    return;
                }
                // An unset view binding raises Kotlin's uninitialized-property exception; the
                // throw after it is never reached.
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
                // If the underlying call has been canceled by the time this runs, the callback
                // gets an IOException "Canceled" instead of the response.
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
