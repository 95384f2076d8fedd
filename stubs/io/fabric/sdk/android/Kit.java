// Stand-in for Fabric (a crash/analytics service host): a kit that Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
