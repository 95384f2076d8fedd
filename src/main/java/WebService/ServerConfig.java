/*
 * Gson-mapped server entry holding an address, flag, config text and a numeric priority, whose
 * JSON key is capitalised.
 */
package WebService;

public class ServerConfig {

    @com.google.gson.annotations.SerializedName("ip")
    public String ip;

    @com.google.gson.annotations.SerializedName("flag")
    public String flag;

    @com.google.gson.annotations.SerializedName("config")
    public String config;

    @com.google.gson.annotations.SerializedName("Priority")
    public float priority;

    public String getFlag() {

        return flag;
    }
}
