// Stand-in for the ads library's banner view: not the real library. It takes its place in the
// layout and accepts requests; no ad ever fills it, so it stays empty and takes no height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The library's AdView extends ViewGroup, not FrameLayout.
 */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
