// Stand-in for the ads library's request: not the real library. It carries nothing.
package com.google.android.gms.ads;

/**
 * The library's Builder has setters for request options; this one has none.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
