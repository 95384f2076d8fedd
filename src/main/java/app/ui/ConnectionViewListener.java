package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The three ImageView arguments are positional; callers and implementers must agree on their
 * order.
 */
public interface ConnectionViewListener {

    void bindViews(TextView textView, ImageView imageView, ImageView imageView2, ImageView imageView3);

    void onConnectionReset();
}
