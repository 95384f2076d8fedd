/*
 * Listener that receives a title view and three image views to bind, and is told of back clicks.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public interface ConnectionViewListener {

    void bindViews(TextView titleView, ImageView mainImage, ImageView toolsImageOne, ImageView toolsImageTwo);

    void onBackClicked();
}
