/*
 * Immutable pair of a string key and a string value, both set once by the constructor.
 */
package analytics;

public class StringParam {
    private final String key;
    private final String value;

    public StringParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
