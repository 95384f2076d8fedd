// Stand-in for Google Maps (a map renderer that needs Google Play services): a marker to add.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "marker " + title + " at " + position;
    }
}
