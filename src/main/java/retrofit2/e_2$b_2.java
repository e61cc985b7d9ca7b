package retrofit2;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okio.Timeout;

/** A call whose callbacks run on the callback executor; o is the call it delegates to. */
public final class e_2$b_2<T> implements Call<T> {
    public final Executor callbackExecutor;
    public final Call<T> o;

    public e_2$b_2(Executor callbackExecutor, Call<T> delegate) {
        this.callbackExecutor = callbackExecutor;
        this.o = delegate;
    }

    @Override
    public void enqueue(Callback<T> callback) {
        o.enqueue(new e_2$b_2$a<>(this, callback));
    }

    @Override
    public Response<T> execute() throws IOException {
        return o.execute();
    }

    @Override
    public boolean isExecuted() {
        return o.isExecuted();
    }

    @Override
    public void cancel() {
        o.cancel();
    }

    @Override
    public boolean isCanceled() {
        return o.isCanceled();
    }

    @Override
    public Call<T> clone() {
        return new e_2$b_2<>(callbackExecutor, o.clone());
    }

    @Override
    public Request request() {
        return o.request();
    }

    @Override
    public Timeout timeout() {
        return o.timeout();
    }
}
