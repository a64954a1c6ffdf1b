package a.d.c.m;

/**
 * Stand-in for the remote config client, which is not rebuilt here. There is no config server, so
 * no key is ever set, and an unset flag reads false.
 */
public final class g_2 {
    private static final g_2 INSTANCE = new g_2();

    /** The shared instance. */
    public static g_2 b() {
        return INSTANCE;
    }

    /** The boolean flag under key. */
    public boolean a(String key) {
        return false;
    }
}
