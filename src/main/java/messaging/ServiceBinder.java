package messaging;

/** How the messaging service is bound. */
public final class ServiceBinder {
    public static int mode;
}
