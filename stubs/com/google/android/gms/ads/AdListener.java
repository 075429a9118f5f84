// Stand-in for the ads library's listener: not the real library. No ad is ever shown, so the
// stand-in never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
