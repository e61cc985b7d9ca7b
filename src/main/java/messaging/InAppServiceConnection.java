package messaging;

import java.util.concurrent.CompletableFuture;

/** A connection to a service in this app, with the binds that wait for it. */
public final class InAppServiceConnection {
    /** A bind request; finish() tells whoever waits on it that it is done. */
    public static final class PendingBind {
        public final CompletableFuture<Void> done = new CompletableFuture<>();

        public void finish() {
            done.complete(null);
        }
    }
}
