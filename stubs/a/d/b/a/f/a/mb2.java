package a.d.b.a.f.a;

import android.os.RemoteException;

/** Stand-in for the ad SDK's banner manager: with no ad server, h.w() never says loading. */
public final class mb2 {
    public final Remote h = new Remote();

    public static final class Remote {
        /** Whether a banner request is loading. */
        public boolean w() throws RemoteException {
            return false;
        }
    }
}
