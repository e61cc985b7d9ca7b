package app.callback;

/** What the certificate library tells its caller about one user's certificate. */
public interface CertCallback {
    void setLoading(boolean isLoading);

    void onSuccess(String userId);

    void onError(String userId, String message);

    void onCancel(String userId);
}
