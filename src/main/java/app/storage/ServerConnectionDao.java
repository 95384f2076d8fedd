/*
 * Declares reads, inserts and deletes for ServerConnection records, with single-row lookups and
 * deletes matched on server name plus isIkev2.
 */
package app.storage;

import entity.ServerConnection;

import java.util.List;

public interface ServerConnectionDao {
    List<ServerConnection> getAll();

    void insert(ServerConnection serverConnection);

    ServerConnection getLatest();

    ServerConnection findByServerName(String serverName, int isIkev2);

    void delete(String serverName, int isIkev2);
}
