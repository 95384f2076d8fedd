/*
 * Animates text appearing one character at a time with a trailing underscore cursor, then blinks
 * the cursor. startTyping resets state and schedules typeRunnable on the handler every delay
 * milliseconds. Each run reveals one more character and reports progress, and the final run
 * reports completion and hands off to startBlinking. The typing flag blocks a second startTyping
 * mid-animation, and once cleared it makes any still-pending run do nothing.
 */
package Custom;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TypeWriterView extends AppCompatTextView {

    private Context context;

    private Handler handler = new Handler();

    private TypeWriterListener listener;

    private MediaPlayer mediaPlayer;

    private CharSequence text;

    private Runnable blinkRunnable;

    private int charIndex;

    /**
     * Milliseconds between characters. setDelay only changes it for values from 20 to 150
     * inclusive.
     */
    private long delay = 100;

    private String currentText;

    private boolean withMusic = true;

    private boolean typing = false;

    private int blinkCount = 0;

    private Runnable typeRunnable = new Runnable() {
        @Override
        public void run() {

            if (typing) {

                // charIndex is read and then incremented, so the first run shows only the cursor.
                // For "Hi" the runs show "_", "H_" and "Hi_", and the listener receives 1, 2 and
                // 3.
                setText(text.subSequence(0, charIndex++) + "_");

                //call listener
                if (listener != null)
                    listener.onProgress(currentText, charIndex);

                // Repeats while charIndex is at most the length, so a text of length n takes n + 1
                // runs before completing.
                if (charIndex <= text.length()) {

                    handler.postDelayed(typeRunnable, delay);
                } else {

                    //stop sound if music is enable
                    if (withMusic && mediaPlayer != null)
                        mediaPlayer.stop();

                    //notify listener delegate
                    if (listener != null)
                        listener.onComplete(currentText);

                    //reset flag
                    typing = false;

                    //start blinking
                    startBlinking();
                }
            }
        }
    };

    public TypeWriterView(Context context) {
        super(context);
        this.context = context;
    }

    public TypeWriterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startBlinking() {
        blinkRunnable = new Runnable() {
            @Override
            public void run() {

                // Counts 0 to 10 give eleven frames 150 ms apart. Even counts show three spaces
                // and odd counts show the cursor, after which the counter resets and blinking
                // stops.
                if (blinkCount <= 10) {

                    if (blinkCount++ % 2 != 0) {

                        setText(text + " _");
                    } else {

                        setText(text + "   ");
                    }

                    handler.postDelayed(blinkRunnable, 150);
                } else {
                    blinkCount = 0;
                }
            }
        };

        handler.postDelayed(blinkRunnable, 150);
    }

    //no sound is loaded, mediaPlayer stays null
    private void initMusic() {
    }

    public void startTyping(String text) {

        // Calls made while typing are ignored, so the current text runs to completion.
        if (!typing) {
            typing = true;

            this.text = text;

            this.currentText = text;

            charIndex = 0;

            initMusic();

            //reset to empty view
            setText("");

            //remove previous callbacks
            handler.removeCallbacks(typeRunnable);
            // Clears a blink still pending from an earlier text so it cannot overwrite the new
            // animation.
            handler.removeCallbacks(blinkRunnable);
            blinkCount = 0;

            //call listener
            if (listener != null)
                listener.onStart(currentText);

            handler.postDelayed(typeRunnable, delay);
        }
    }


    public void setDelay(int delay) {
        //validation
        if (delay >= 20 && delay <= 150)
            this.delay = delay;
    }

    public void setTypeWriterListener(TypeWriterListener listener) {
        this.listener = listener;
    }

    //set mute
    public void setWithMusic(boolean withMusic) {
        this.withMusic = withMusic;
    }
}
