package retrofit2;

import dialog.DeferredAction;

/**
 * The callback an executor call gives its delegate: each result is handed to the caller's
 * callback on the callback executor, through DeferredAction.
 */
public final class ExecutorCallback<T> implements Callback<T> {
    public final ExecutorCallbackCall<T> call;
    public final Callback<T> callback;

    public ExecutorCallback(ExecutorCallbackCall<T> call, Callback<T> callback) {
        this.call = call;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        this.call.callbackExecutor.execute(new DeferredAction(this, callback, response));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        this.call.callbackExecutor.execute(new DeferredAction(this, callback, t));
    }
}
