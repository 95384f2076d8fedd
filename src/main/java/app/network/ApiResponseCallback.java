/*
 * Single-method callback that hands over one WebService.RegionService.Region value.
 */
package app.network;

public interface ApiResponseCallback {
    void onRegion(WebService.RegionService.Region region);
}
