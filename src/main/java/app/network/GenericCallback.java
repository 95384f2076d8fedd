/*
 * Callback with an untyped success result and a failure signal that carries no details.
 */
package app.network;

public interface GenericCallback {
    void onSuccess(Object result);

    void onFailure();
}
