// Stand-in for the AdMob SDK (an ad service that needs Google Play services): an ad request.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
