/*
 * Shows the bundled terms HTML asset in a WebView, either for reading or in acceptance mode, where
 * accept and decline buttons end the activity with a result. The static factories encode
 * navigation, acceptance and an optional anchor as intent extras, and onCreate reads them once to
 * pick the layout, action bar and view mode. TermsWebViewClient takes over after loading: an
 * anchor causes one reload to that position, and the final load fades the page in and records the
 * screen for the current mode. While touchBlocked is set, no touch reaches the views.
 */
package com.bridetia.core.legal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.asiarooms.R;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.navigation.NavigationItem;

public class TermsAndConditionsActivity extends NetworkActivity {

    /**
     * The anchor is not used on the first load. It is appended to the asset URL once the first
     * page finishes, so "#privacy" reloads terms_and_conditions.html#privacy.
     */
    public static Intent createIntentWithAnchor(Context context, NavigationVisibility navigationVisibility, String anchorLink) {
        Intent intent = createIntent(context, navigationVisibility);
        intent.putExtra(EXTRA_ANCHOR_LINK, anchorLink);
        return intent;
    }

    public static Intent createIntent(Context context, NavigationVisibility navigationVisibility) {
        Intent intent = new Intent(context, TermsAndConditionsActivity.class);
        intent.putExtra(EXTRA_SHOW_NAVIGATION, navigationVisibility == NavigationVisibility.SHOWN);
        return intent;
    }

    /**
     * Acceptance mode always hides navigation.
     */
    public static Intent createAcceptanceIntent(Context context) {
        Intent intent = createIntent(context, NavigationVisibility.NOT_SHOWN);
        intent.putExtra(EXTRA_SHOW_ACCEPTANCE_BUTTONS, true);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inherited flag is cleared because this activity reports its screens itself from
        // onPageFinished, once the content has loaded.
        analyticsEnabled = false;

        Intent intent = getIntent();
        showNavigation = intent.getBooleanExtra(EXTRA_SHOW_NAVIGATION, false);
        anchorLink = intent.getStringExtra(EXTRA_ANCHOR_LINK);
        // Missing extras fall back to no navigation, no anchor and plain VIEW mode.
        viewMode = intent.getBooleanExtra(EXTRA_SHOW_ACCEPTANCE_BUTTONS, false) ? ViewMode.ACCEPTANCE : ViewMode.VIEW;

        if (showNavigation) {
            setContentView(R.layout.terms_and_conditions_navigation);
            setupNavigation(NavigationItem.ACTION_TERMS);
        } else {
            setContentView(R.layout.terms_and_conditions);
        }

        switch (viewMode) {
            case ACCEPTANCE:
                setupActionBar();
                findViewById(R.id.action_bar_divider).setVisibility(View.GONE);
                findViewById(R.id.terms_and_conditions_viewgroup_accept_and_decline).setVisibility(View.VISIBLE);

                findViewById(R.id.terms_and_conditions_button_accept).setOnClickListener(new AcceptClickListener(this));
                findViewById(R.id.terms_and_conditions_button_decline).setOnClickListener(new DeclineClickListener(this));
                break;
            case VIEW:
                setupActionBar(getString(R.string.terms_and_conditions_title));
                break;
        }

        webView = (WebView) findViewById(R.id.terms_and_conditions_webview);
        // The client is attached before loadUrl so the first page's start and finish callbacks
        // reach it.
        webView.setWebViewClient(webViewClient);
        webView.loadUrl("file:///android_asset/legal/terms_and_conditions.html");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While touchBlocked is true, every event is reported as consumed and is never dispatched
        // to the views.
        return touchBlocked ? touchBlocked : super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * loadState holds the last outcome: it is reset to SUCCESS at every page start and downgraded
     * by onReceivedError.
     */
    private final class TermsWebViewClient extends WebViewClient {

        LoadState loadState;

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadState = LoadState.SUCCESS;
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The anchor is cleared right after the reload is issued, so the next finish takes the
            // other branch, and the fade-in and analytics run once, for the anchored page.
            if (anchorLink != null) {
                webView.loadUrl("file:///android_asset/legal/terms_and_conditions.html" + anchorLink);
                anchorLink = null;
            } else {
                webView.setBackgroundColor(0x00000000);
                // setLayerType exists only from API 11, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.webview_fade_in);
                webView.startAnimation(animation);
                animation.setAnimationListener(new FadeInListener(TermsAndConditionsActivity.this));

                Context context = TermsAndConditionsActivity.this.context;
                // Acceptance mode records both its own screen name and a display event; view mode
                // records only the screen.
                switch (viewMode) {
                    case ACCEPTANCE:
                        AnalyticsTracker.trackScreen(context, "terms_and_conditions_lenovo");
                        AnalyticsTracker.trackEvent(context, "T&C Lenovo", "Full_T&C_displayed");
                        break;
                    case VIEW:
                        AnalyticsTracker.trackScreen(context, "terms_and_conditions");
                        break;
                }
            }
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Timeout, IO and connection errors count as recoverable; any other code is
            // non-recoverable.
            switch (errorCode) {
                case -8: //ERROR_TIMEOUT
                case -7: //ERROR_IO
                case -6: //ERROR_CONNECT
                    loadState = LoadState.ERROR_RECOVERABLE;
                    break;
                default:
                    loadState = LoadState.ERROR_NON_RECOVERABLE;
                    break;
            }
        }
    }

    private enum LoadState {
        SUCCESS,
        ERROR_RECOVERABLE,
        ERROR_NON_RECOVERABLE
    }

    /**
     * Extra keys written by the static factories and read back in onCreate.
     */
    private final static String EXTRA_ANCHOR_LINK = "extra_anchor_link";
    private final static String EXTRA_SHOW_NAVIGATION = "extra_show_navigation";
    private final static String EXTRA_SHOW_ACCEPTANCE_BUTTONS = "show_acceptance_buttons";

    private final TermsWebViewClient webViewClient = new TermsWebViewClient();

    private ViewMode viewMode;

    private WebView webView;

    private boolean showNavigation;
    private String anchorLink;

    /**
     * Package-private so other classes in this package can set it; here it is only read, in
     * dispatchTouchEvent.
     */
    boolean touchBlocked;

    enum ViewMode {
        VIEW,
        ACCEPTANCE
    }

    /**
     * createIntent turns this into the boolean navigation extra, true only for SHOWN.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static enum NavigationVisibility {
        SHOWN,
        NOT_SHOWN
    }
}
