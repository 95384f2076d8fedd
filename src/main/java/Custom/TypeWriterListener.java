/*
 * Callbacks a typing animation reports: start, each character step, and completion.
 */
package Custom;

public interface TypeWriterListener {

    void onStart(String text);

    void onProgress(String text, int charIndex);

    void onComplete(String text);

}
