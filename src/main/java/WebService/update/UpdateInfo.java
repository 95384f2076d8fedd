/*
 * Gson fills each field from the JSON key of the same name; the values are stored as received and
 * are not parsed here.
 */
package WebService.update;

import com.google.gson.annotations.SerializedName;

/**
 * The newest version of a package: force 1 makes the update mandatory, changes holds the change
 * list joined with "~".
 */
public class UpdateInfo {
    @SerializedName("version")
    public String version;

    @SerializedName("force")
    public int force;

    @SerializedName("url")
    public String url;

    @SerializedName("changes")
    public String changes;
}
