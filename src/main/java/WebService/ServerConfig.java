package WebService;

/**
 * Each key is given as written, and only "Priority" is capitalised.
 */
public class ServerConfig {

    @com.google.b.a.c_2(a = "ip")
    public String ip;

    @com.google.b.a.c_2(a = "flag")
    public String flag;

    @com.google.b.a.c_2(a = "config")
    public String config;

    @com.google.b.a.c_2(a = "Priority")
    public float priority;

    public String getFlag() {

        return flag;
    }
}
