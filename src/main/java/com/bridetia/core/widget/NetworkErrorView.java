/*
 * Shows a network error with a title, a message and a retry button, all looked up from the
 * inflated children in onFinishInflate. Clicks on the button go to a NetworkErrorClickListener
 * that is given this view. Every method that touches the three views needs onFinishInflate to have
 * run first, since the fields stay null until then.
 */
package com.bridetia.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;

public class NetworkErrorView extends LinearLayout {
    //
    // Public Members
    //

    public interface OnRetryListener {
    }

    //
    // Private Members
    //

    private TextView titleView;
    private TextView messageView;
    private Button retryButton;

    /**
     * Holds the last listener passed to setOnRetryListener, or null if none has been set yet.
     */
    private OnRetryListener retryListener;

    //
    // Public Constructors
    //

    public NetworkErrorView(Context context) {
        this(context, null);
    }

    public NetworkErrorView(Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NetworkErrorView(Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    //
    // Public API
    //

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain views with these three ids. Otherwise findViewById returns null
        // and the setOnClickListener call below throws.
        titleView = (TextView) findViewById(R.id.network_error_textview_title);
        messageView = (TextView) findViewById(R.id.network_error_textview_message);
        retryButton = (Button) findViewById(R.id.network_error_button);
        // Clicks are handled by NetworkErrorClickListener, which is given this view.
        retryButton.setOnClickListener(new NetworkErrorClickListener(this));
    }

    private void setTitle(int resId) {
        titleView.setText(resId);
    }

    private void setMessage(int resId) {
        messageView.setText(resId);
    }

    private void setAllowRetry(boolean allow) {
        // GONE, unlike INVISIBLE, also frees the button's space in the layout.
        retryButton.setVisibility(allow ? VISIBLE : GONE);
    }

    /**
     * Each call replaces the earlier listener, and passing null clears it.
     */
    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }
}
