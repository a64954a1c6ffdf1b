package a.d.b.a.a;

import android.content.Context;

import a.d.b.a.f.a.ob2;

/**
 * Stand-in for the ad SDK's interstitial ad, which is not rebuilt here. There is no ad server, so a
 * load request never brings an ad: its manager never reports one loaded and show has nothing to
 * show.
 */
public final class i {
    public final ob2 a_5 = new ob2();

    public i(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Requests an ad; with no ad server nothing arrives. */
    public void a(d_2 request) {
    }

    /** Sets the listener told when a shown ad is closed. */
    public void a(b_2 listener) {
    }

    /** Shows the loaded ad; none ever loads here. */
    public void a() {
    }
}
