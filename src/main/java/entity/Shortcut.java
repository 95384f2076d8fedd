/*
 * Value object for one app in the shortcuts list, exposing its fields through read-only getters.
 */
package entity;

import android.graphics.drawable.Drawable;

/**
 * An app of the shortcuts list; the icon is only held for showing the row and is not stored.
 */
public class Shortcut {
    private int id;
    private String packageName;
    private boolean isUseVpn;
    private String appName;
    private Drawable icon;

    public Shortcut(int id, String packageName, boolean isUseVpn, String appName) {
        this.id = id;
        this.packageName = packageName;
        this.isUseVpn = isUseVpn;
        this.appName = appName;
    }

    /**
     * Delegates with id 0 and then sets the icon; this is the only constructor that sets an icon,
     * so objects from the other return null from getIcon.
     */
    public Shortcut(String packageName, boolean isUseVpn, Drawable icon, String appName) {
        this(0, packageName, isUseVpn, appName);
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isUseVpn() {
        return isUseVpn;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
