/*
 * Plain holder that pairs a server name with an integer priority.
 */
package app.model;

public class ServerInfo {
    public String name;
    public int priority;

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }
}
