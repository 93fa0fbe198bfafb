package apihandler;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * This class is used display Progress Bar dialog in your
 * current Activity view
 */
public class ProgressBarHandler {
    private ProgressBar mProgressBar;
    RelativeLayout rl;

    ViewGroup layout;

    /**
     * A constructor to initialise progress bar.
     * @param context ProgressBar will appear on this context.
     */
    public ProgressBarHandler(Activity context) {
        // The overlay is attached to the window's root view so it sits above the activity's own
        // content.
        layout = (ViewGroup) context.findViewById(android.R.id.content).getRootView();
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        mProgressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        rl = new RelativeLayout(context);

        rl.setGravity(Gravity.CENTER);
        rl.addView(mProgressBar);

        // The overlay is attached at construction, with the bar hidden until show() is called.
        layout.addView(rl, params);

        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * A method to show progress bar.
     */
    public void show() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * A method to hide progress bar.
     */
    public void hide() {
        // Removes the whole overlay rather than hiding the bar, so show() after hide() on the same
        // instance displays nothing. A new handler is needed instead.
        layout.removeView(rl);
    }
}
