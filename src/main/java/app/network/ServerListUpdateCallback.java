package app.network;

import java.util.ArrayList;

public interface ServerListUpdateCallback {
    /**
     * Called with the server list after it changes; elements are WebService.ServerInfo.
     */
    void onServerListUpdated(ArrayList<WebService.ServerInfo> serverList);
}
