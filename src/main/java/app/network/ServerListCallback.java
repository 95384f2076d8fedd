/*
 * Callback that hands over a list of WebService.ServerInfo entries in one call.
 */
package app.network;

import java.util.ArrayList;

public interface ServerListCallback {
    void onServersLoaded(ArrayList<WebService.ServerInfo> servers);
}
