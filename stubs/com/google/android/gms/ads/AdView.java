package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import a.d.b.a.a.d_2;
import a.d.b.a.f.a.mb2;

/**
 * Stand-in for the ad SDK's banner view: an empty view, since there is no ad server to load a
 * banner from.
 */
public final class AdView extends View {
    public final mb2 d = new mb2();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Requests a banner; with no ad server nothing arrives. */
    public void a(d_2 request) {
    }
}
