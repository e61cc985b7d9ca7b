package app.match;

/** The default matchers, reached through its companion. */
public final class DefaultMatchers implements Matchers {
    public static final Companion COMPANION = new Companion();

    public static final class Companion {
        public static final Matchers DEFAULT = new DefaultMatchers();
    }
}
