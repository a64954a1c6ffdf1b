package a.d.b.a.f.a;

import android.os.RemoteException;

/** Stand-in for the ad SDK's interstitial manager: with no ad server, e.W() never says loaded. */
public final class ob2 {
    public final Remote e = new Remote();

    public static final class Remote {
        /** Whether an ad has loaded. */
        public boolean W() throws RemoteException {
            return false;
        }
    }
}
