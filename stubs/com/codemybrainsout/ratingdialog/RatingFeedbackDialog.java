// Stand-in for the rating-dialog fork (on top of the rating dialog library): adds the rating to the form callback and a "Never" callback.
package com.codemybrainsout.ratingdialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Extends the rating dialog so a click on the negative button calls the never listener before the
 * base handling, and its builder returns itself from each setter for chaining; the form callback
 * records each rating change in a field and passes the latest one along with the submitted
 * feedback.
 */
public class RatingFeedbackDialog extends RatingDialog {
    private final RatingDialogNeverListener never;

    RatingFeedbackDialog(Context context, Builder builder, RatingDialogNeverListener never) {
        super(context, builder);
        this.never = never;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_rating_button_negative) never.onNever();
        super.onClick(v);
    }

    public static class Builder extends RatingDialog.Builder {
        private final Context context;
        private float rating;

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback, float rating);
        }

        public Builder(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Builder icon(Drawable drawable) {
            super.icon(drawable);
            return this;
        }

        @Override
        public Builder threshold(float threshold) {
            super.threshold(threshold);
            return this;
        }

        @Override
        public Builder title(String title) {
            super.title(title);
            return this;
        }

        @Override
        public Builder titleTextColor(int color) {
            super.titleTextColor(color);
            return this;
        }

        @Override
        public Builder positiveButtonText(String text) {
            super.positiveButtonText(text);
            return this;
        }

        @Override
        public Builder negativeButtonText(String text) {
            super.negativeButtonText(text);
            return this;
        }

        @Override
        public Builder formTitle(String text) {
            super.formTitle(text);
            return this;
        }

        @Override
        public Builder formHint(String text) {
            super.formHint(text);
            return this;
        }

        @Override
        public Builder formSubmitText(String text) {
            super.formSubmitText(text);
            return this;
        }

        @Override
        public Builder formCancelText(String text) {
            super.formCancelText(text);
            return this;
        }

        @Override
        public Builder playstoreUrl(String url) {
            super.playstoreUrl(url);
            return this;
        }

        /** Hands the feedback on together with the last rating chosen. */
        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            super.onRatingChanged((r, thresholdCleared) -> rating = r);
            super.onRatingBarFormSumbit(feedback -> listener.onFormSubmitted(feedback, rating));
            return this;
        }

        public RatingFeedbackDialog build(RatingDialogNeverListener never) {
            return new RatingFeedbackDialog(context, this, never);
        }
    }
}
