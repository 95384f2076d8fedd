package app.network;

public interface StringPairCallback {
    /**
     * Both arguments are plain strings, so swapping them still compiles silently.
     */
    void onStrings(String first, String second);
}
