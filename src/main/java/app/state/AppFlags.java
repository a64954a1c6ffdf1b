/*
 * Holds one shared started flag, an AtomicBoolean that begins false.
 */
package app.state;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AppFlags {
    public static final AtomicBoolean started = new AtomicBoolean(false);
}
