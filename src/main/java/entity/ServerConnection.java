/*
 * Holds one row of that table in public fields. One constructor sets the id; the other sets
 * isIkev2 and leaves id at 0.
 */
package entity;

/**
 * A row of the ServersConnection table: the command id (kept in ipAddr) of the server last connected
 * in the region named serverName, with the connection type in isIkev2.
 */
public class ServerConnection {
    public int id;
    public String ipAddr;
    public String serverName;
    public int isIkev2;

    public ServerConnection(int id, String ipAddr, String serverName) {
        this.id = id;
        this.ipAddr = ipAddr;
        this.serverName = serverName;
    }

    public ServerConnection(String ipAddr, String serverName, int isIkev2) {
        this.ipAddr = ipAddr;
        this.serverName = serverName;
        this.isIkev2 = isIkev2;
    }

    public int getId() {
        return id;
    }

    /**
     * True exactly when isIkev2 is 1; objects made with the id constructor leave it at 0 and so
     * answer false.
     */
    public Boolean isTcp() {
        return isIkev2 == 1;
    }
}
