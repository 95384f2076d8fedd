/*
 * Callback that delivers a WebService.ServerInfo list, shaped like ServerListCallback.
 */
package app.network;

import java.util.ArrayList;

public interface ServerListUpdateCallback {
    void onServersUpdated(ArrayList<WebService.ServerInfo> serverList);
}
