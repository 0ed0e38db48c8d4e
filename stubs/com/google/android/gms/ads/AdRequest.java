package com.google.android.gms.ads;

/**
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves: a request that asks for
 * nothing.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
