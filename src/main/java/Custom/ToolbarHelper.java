/*
 * Configures a shared toolbar layout. setup binds its views from a root view, installs the toolbar
 * as the support action bar of the App's current activity, and applies the back-button and
 * tool-icon settings. The chainable setters then style the bound layout, and bindTo hands the
 * views to a ConnectionViewListener and wires back navigation. setup must run first, because every
 * other method uses views that stay null until bindViews runs.
 */
package Custom;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;
import app.ui.ConnectionViewListener;

public class ToolbarHelper {

    private View rootView;

    private Toolbar toolbar;

    private LinearLayout mainContainer;

    private LinearLayout toolbarContainer;

    private LinearLayout toolsContainer;

    private ImageView mainImage;

    private ImageView toolsImageOne;

    private ImageView toolsImageTwo;

    private TextView titleView;

    /**
     * The constructor sets this to false and setup replaces it. bindTo reads it to decide whether
     * to attach a navigation listener.
     */
    private Boolean showBackButton;

    public static ToolbarHelper create() {

        return new ToolbarHelper();
    }

    public ToolbarHelper() {

        this.showBackButton = false;
    }

    /**
     * Every id is looked up inside rootView, so rootView must contain the toolbar layout or these
     * fields stay null.
     */
    private void bindViews() {
        this.toolbar = this.rootView.findViewById(R.id.toolbar);
        this.mainContainer = this.rootView.findViewById(R.id.container_main_toolbar);
        this.toolbarContainer = this.rootView.findViewById(R.id.container_toolbar);
        this.toolsContainer = this.rootView.findViewById(R.id.container_tools_toolbar);
        this.mainImage = this.rootView.findViewById(R.id.img_main_toolbar);
        this.toolsImageOne = this.rootView.findViewById(R.id.img_tools_one_toolbar);
        this.toolsImageTwo = this.rootView.findViewById(R.id.img_tools_two_toolbar);
        this.titleView = this.rootView.findViewById(R.id.txt_title_toolbar);
    }

    public ToolbarHelper setToolbarColor(int color) {

        this.toolbarContainer.setBackgroundColor(color);

        return this;
    }

    public ToolbarHelper setup(View rootView, Boolean showBackButton, int toolsOneIcon, int toolsTwoIcon) {

        this.rootView = rootView;

        bindViews();

        App.getInstance().getActivity().setSupportActionBar(this.toolbar);

        android.support.v7.app.ActionBar actionBar = App.getInstance().getActivity().getSupportActionBar();

        this.showBackButton = showBackButton;

        // Up arrow and home display follow the same flag, so the navigation icon appears only when
        // back is wanted.
        actionBar.setDisplayHomeAsUpEnabled(showBackButton);

        actionBar.setDisplayShowHomeEnabled(showBackButton);

        // -1 means no icon and leaves the image's visibility unchanged. Any other value is used as
        // a drawable resource id.
        if (toolsOneIcon != -1) {
            this.toolsImageOne.setVisibility(View.VISIBLE);
            this.toolsImageOne.setImageResource(toolsOneIcon);
        }

        if (toolsTwoIcon != -1) {
            this.toolsImageTwo.setVisibility(View.VISIBLE);
            this.toolsImageTwo.setImageResource(toolsTwoIcon);
        }

        return this;
    }


    public ToolbarHelper setTitle(String title) {

        // A null or whitespace-only title hides the view instead of clearing it. A later non-blank
        // title sets the text but does not make the view visible again.
        if (title != null && !title.trim().equals("")) {

            this.titleView.setText(title);
        } else {

            this.titleView.setVisibility(View.GONE);
        }

        return this;
    }

    public ToolbarHelper setMainIcon(int mainIcon) {

        // -1 hides the main image; any other value is used as a drawable resource id.
        if (mainIcon != -1) {

            this.mainImage.setImageResource(mainIcon);
        } else {

            this.mainImage.setVisibility(View.GONE);
        }

        return this;
    }

    public void bindTo(final ConnectionViewListener listener) {

        listener.bindViews(this.titleView, this.mainImage, this.toolsImageOne, this.toolsImageTwo);

        //back button click listener
        if (this.showBackButton) {

            // The listener is attached only when setup enabled the back button. With it off, taps
            // on the navigation area report nothing.
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onBackClicked();
                }
            });
        }
    }

}
