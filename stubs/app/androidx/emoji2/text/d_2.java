// Stand-in for androidx.emoji2's EmojiCompat (an AAR-only library, named here as the project's
// code names it): h_2 is the metadata loader callback, c_2 a config with its loader a_5.
package androidx.emoji2.text;

public final class d_2 {
    public abstract static class h_2 {
        /** Loading failed with this throwable. */
        public abstract void a(Throwable throwable);
    }

    public static class c_2 {
        public final i_2.b_2 a_5;

        public c_2(i_2.b_2 loader) {
            this.a_5 = loader;
        }
    }
}
