// Stand-in for the rating-dialog fork (on top of the rating dialog library): "Never" callback.
package com.codemybrainsout.ratingdialog;

public interface RatingDialogNeverListener {
    void onNever();
}
