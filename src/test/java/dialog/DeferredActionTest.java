/*
 * Runs DeferredAction over library callback types and checks ExecutorCallbackCall delivery. The
 * emoji test builds a background font loader with a callback and an executor, then expects the "no
 * provider" failure to reach the callback and the executor to be shut down. The Retrofit test uses
 * a MockWebServer to show, in turn, a success, a failure after the server stops, and a late
 * success on a cancelled call being turned into a "Canceled" failure. Recorder collects whatever
 * each callback receives.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiCompatInitializer;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.ExecutorCallback;
import retrofit2.ExecutorCallbackCall;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.SkipCallbackExecutor;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class DeferredActionTest {
    interface Page {
        /**
         * This stops Retrofit wrapping the call in its own callback executor, so the test's
         * ExecutorCallbackCall is the only wrapper.
         */
        @SkipCallbackExecutor
        @GET("page")
        Call<String> get();
    }

    private static Page page(String url) {
        // The scalars converter returns the response body as a plain String.
        return new Retrofit.Builder().baseUrl(url).addConverterFactory(ScalarsConverterFactory.create()).build()
                .create(Page.class);
    }

    private static final class Recorder implements Callback<String> {
        /**
         * Each queue holds one item, so a second delivery to the same Recorder would make add
         * throw IllegalStateException.
         */
        final BlockingQueue<Object> results = new ArrayBlockingQueue<>(1);
        final BlockingQueue<Call<String>> calls = new ArrayBlockingQueue<>(1);

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            calls.add(call);
            results.add(response.body());
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            calls.add(call);
            results.add(t);
        }
    }

    @Test
    public void emojiFontLoadWithoutAProviderFailsAndStopsItsExecutor() {
        BlockingQueue<Throwable> failures = new LinkedBlockingQueue<>();
        // Core size 0 and a one-second keep-alive let the single worker thread end once the load
        // is done.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        EmojiCompat.MetadataRepoLoaderCallback callback = new EmojiCompat.MetadataRepoLoaderCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                failures.add(throwable);
            }
        };
        // Robolectric's package manager lists no emoji font provider, so the expected outcome is
        // the "not available" failure.
        new DeferredAction(new EmojiCompatInitializer.BackgroundDefaultLoader(RuntimeEnvironment.getApplication()), callback, executor).run();
        assertEquals("EmojiCompat font provider not available on this device.", failures.poll().getMessage());
        // The executor is expected to be shut down even though the load failed.
        assertTrue(executor.isShutdown());
    }

    @Test
    public void callResultsReachTheCallbackThroughTheExecutor() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        // Runnable::run runs the callback on the network thread, so the test waits on the queue
        // with a timeout.
        ExecutorCallbackCall<String> call = new ExecutorCallbackCall<>(Runnable::run, page(server.url("/").toString()).get());
        Recorder recorder = new Recorder();
        call.enqueue(recorder);
        assertEquals("ok", recorder.results.poll(10, TimeUnit.SECONDS));
        // The callback must receive the wrapping call, not the inner Retrofit call.
        assertSame(call, recorder.calls.poll());
        server.shutdown();

        Recorder failed = new Recorder();
        // The server has been shut down, so this request fails to connect and an IOException is
        // expected.
        new ExecutorCallbackCall<>(Runnable::run, page(server.url("/").toString()).get()).enqueue(failed);
        assertTrue(failed.results.poll(10, TimeUnit.SECONDS) instanceof IOException);

        // This call is cancelled before it runs and never contacts localhost.
        Call<String> cancelled = page("http://localhost/").get();
        cancelled.cancel();
        Recorder late = new Recorder();
        ExecutorCallback<String> handOn = new ExecutorCallback<>(new ExecutorCallbackCall<>(Runnable::run, cancelled), late);
        // A success is handed on for a call that was already cancelled; onFailure with IOException
        // "Canceled" is expected instead of the body.
        new DeferredAction(handOn, late, Response.success("too late")).run();
        assertEquals("Canceled", ((IOException) late.results.poll()).getMessage());
    }
}
