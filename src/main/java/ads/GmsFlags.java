package ads;

/** Whether the Play-services flag store has been set up in this process. */
public final class GmsFlags {
    public static boolean initialized;
}
