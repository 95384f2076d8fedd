/*
 * Immutable pair of a string key and an int value, both set once by the constructor.
 */
package analytics;

public class IntParam {
    private final String key;
    private final int value;

    public IntParam(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}
