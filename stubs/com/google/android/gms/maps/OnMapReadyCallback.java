// Stand-in for Google Maps (a map renderer that needs Google Play services): map-ready callback.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
