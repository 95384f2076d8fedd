/*
 * Callback that delivers two string values together in one call.
 */
package app.network;

public interface StringPairCallback {
    void onResult(String first, String second);
}
