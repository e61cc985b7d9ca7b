package retrofit2;

import dialog.DeferredAction;

/**
 * The callback an executor call gives its delegate: each result is handed to the caller's
 * callback on the callback executor, through DeferredAction.
 */
public final class e_2$b_2$a<T> implements Callback<T> {
    public final e_2$b_2<T> this$0;
    public final Callback<T> callback;

    public e_2$b_2$a(e_2$b_2<T> outer, Callback<T> callback) {
        this.this$0 = outer;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        this$0.callbackExecutor.execute(new DeferredAction(this, callback, response));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        this$0.callbackExecutor.execute(new DeferredAction(this, callback, t));
    }
}
