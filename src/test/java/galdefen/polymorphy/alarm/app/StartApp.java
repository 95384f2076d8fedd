/*
 * Runs under Robolectric's native graphics mode, so drawing the decor view into a bitmap gives
 * real pixels. collectTexts walks the current fragment's view tree depth-first and keeps the text
 * of each shown, non-empty TextView in tree order.
 */
package galdefen.polymorphy.alarm.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not part of the test suite): starts the app, waits through the splash, prints
 * the texts on the main screen and writes its picture to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        startToMainScreen();
        List<String> texts = new ArrayList<>();
        collectTexts(screen().getView(), texts);
        View root = activity.getWindow().getDecorView();
        System.out.println("On screen: " + texts);
        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window,
        // not only the fragment whose texts were collected.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so compress ignores the quality value 100.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also needs every ancestor to be visible, so texts inside hidden containers are
        // skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
