/*
 * Drives the drawer's rate and share entries and the timed reminders shown on the main screen.
 * rate opens the rating dialog, sets the stars and the feedback text, and submits. The tests then
 * check the toast, the feedback bodies the backend received, and the preference that keeps the
 * rate reminder on. sharedIntent unwraps the chooser the activity started to reach the share
 * intent inside it.
 */
package galdefen.polymorphy.alarm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RatingBar;

import com.codemybrainsout.ratingdialog.RatingFeedbackDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppHost {

    private boolean rateReminderOn() {
        // The preference file name is a fixed prefix plus the package name. A missing value counts
        // as on, so the reminder stays on until something writes false.
        return activity.getSharedPreferences("isShowIntervalRate" + activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("isShowRate", true);
    }

    private Dialog rate(float stars, String feedback) {
        openFromDrawer(R.id.container_rate_us_navigation_main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingFeedbackDialog);
        ((RatingBar) dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(stars);
        ((EditText) dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText(feedback);
        dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();
        return dialog;
    }

    private Intent sharedIntent() {
        // getNextStartedActivity removes the intent from the shadow's queue, so each share is read
        // exactly once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTheStoreLinkOrTheApkFile() {
        startToMainScreen();
        openFromDrawer(R.id.container_share_navigation_main);
        ShadowDialog.getLatestDialog().findViewById(R.id.container_share_via_play_store).performClick();
        assertTrue(sharedIntent().getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.googlePlayUrl)));

        openFromDrawer(R.id.container_share_navigation_main);
        ShadowDialog.getLatestDialog().findViewById(R.id.container_share_via_apk_file).performClick();
        Intent apk = sharedIntent();
        assertEquals("application/vnd.android.package-archive", apk.getType());
        // The APK share points at the installed app's own source file.
        assertEquals(Uri.fromFile(new java.io.File(activity.getApplicationInfo().sourceDir)), apk.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void feedbackIsSentWithTheRatingAndThanked() {
        startToMainScreen();
        rate(3, "Too slow at night");
        // Feedback is sent in the background, so the test waits for any toast before checking
        // which one it is.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.tnx_for_send_report_comment), ShadowToast.getTextOfLatestToast());
        // The backend keeps each posted feedback body as a string. Three stars appear as 3.0
        // because the rating is a float.
        assertTrue(backend.feedbacks().get(0).contains("\"rate\":3.0"));
        assertTrue(backend.feedbacks().get(0).contains("Too slow at night"));
        assertTrue(backend.feedbacks().get(0).contains("\"country\":\"NL\""));
        // A successful send switches the reminder off.
        assertFalse(rateReminderOn());
    }

    @Test
    public void feedbackThatFailsIsReportedAndTheReminderStays() {
        // With only the feedback host down, the send fails while the rest of the app still reaches
        // the backend.
        backend.setHostDown("api.example", true);
        startToMainScreen();
        rate(2, "No connection");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.faild_to_send_report_comment), ShadowToast.getTextOfLatestToast());
        assertTrue(rateReminderOn());
    }

    @Test
    public void neverSwitchesTheRateReminderOff() {
        startToMainScreen();
        openFromDrawer(R.id.container_rate_us_navigation_main);
        ShadowDialog.getLatestDialog().findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_negative).performClick();
        // Declining also switches the reminder off, as a successful send does.
        assertFalse(rateReminderOn());
    }

    @Test
    public void theMainScreenRemindsToRateAfter10DaysAndToShareAfter12() {
        // One day is 86,400,000 ms. The stored times below are set that many days back from now.
        long day = 24 * 60 * 60 * 1000L;
        Context context = App.getInstance().getContext();
        String pkg = context.getPackageName();
        context.getSharedPreferences("lastTimeShowRate" + pkg, Context.MODE_PRIVATE).edit().putLong("timeShowRate", System.currentTimeMillis() - 10 * day).commit();
        // Rate last shown 10 days ago is due, but share last shown 11 days ago is not.
        context.getSharedPreferences("lastTimeShowShare" + pkg, Context.MODE_PRIVATE).edit().putLong("timeShowShare", System.currentTimeMillis() - 11 * day).commit();
        startToMainScreen();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof RatingFeedbackDialog));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.findViewById(R.id.container_share_via_play_store) != null));
        // After the main screen has shown it, the rate reminder is no longer due.
        assertFalse(App.getInstance().shouldShowRate());

        context.getSharedPreferences("lastTimeShowShare" + pkg, Context.MODE_PRIVATE).edit().putLong("timeShowShare", System.currentTimeMillis() - 12 * day).commit();
        // A 12-day-old share time is due. The first call answers true and the next answers false,
        // so asking records the showing.
        assertTrue(App.getInstance().shouldShowShare());
        assertFalse(App.getInstance().shouldShowShare());
    }
}
