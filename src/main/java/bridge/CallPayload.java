package bridge;

/** The arguments of a javascript callback, as the text that follows its name. */
public final class CallPayload {
    public final String data;

    public CallPayload(String data) {
        this.data = data;
    }
}
