/*
 * Plain holder of one server's values; all fields are public and filled by the constructor in
 * argument order, and the class has no logic.
 */
package WebService;

/**
 * One server of a list, built from a ServerConfig: name is the server's ip, description and detail
 * its flag.
 */
public class ServerInfo {
    public String name;
    public String config;
    public String description;
    public String detail;
    public float priority;

    public ServerInfo(String name, String config, String description, String detail, float priority) {
        this.name = name;
        this.config = config;
        this.description = description;
        this.detail = detail;
        this.priority = priority;
    }
}
