package com.bridetia.core.login;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.StyleableIds;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.util.net.NetworkServiceConnector;
import com.bridetia.core.util.net.ResponseListener;
import com.bridetia.core.widget.FormEditText;
import com.bridetia.core.widget.FormLinearLayout;

/**
 * Facilitates user login.
 * The view displays an error in case of a failed login attempt.
 * Optionally, the login view can be initially hidden and displayed to the user at their request.
 * <p>
 * Implement {@link LoginRequestListener} to be notified when a request to log in is made, when it is
 * successfully completed or when an error occurs. Notice that when the server returns an error,
 * this event is reported but, at the same time, this class displays the error to the user.
 * <p>
 * Implement {@link ExpandedListener} to be notified when the user chooses to make the login form
 * visible.
 */
public class LoginView extends LinearLayout {

    /**
     * Receives notification when:
     * <ul>
     * <li> a logging in request is made <i>(scheduled request)</i> </li>
     * <li> a logging in request is successful <i>(accepted request)</i> </li>
     * <li> a logging in request fails <i>(rejected request)</i> </li>
     * </ul>
     *
     * @see {@link LoginView}
     */
    public interface LoginRequestListener {

        /**
         * Invoked when a login (sign-in) request is initiated (scheduled request).
         */
        void onLoginStarted();

        /**
         * Invoked when the login (sign-in) completes successfully (accepted request).
         */
        void onLoginSucceeded();

        /**
         * Invoked when an error occurs during login (failed request).
         */
        void onLoginFailed();

    }

    /**
     * Receives notification when the user chooses to make the login forms visible,
     * expanding the login view.
     *
     * @see {@link #setOnLoginViewExpandedListener(ExpandedListener)}
     */
    public interface ExpandedListener {

        /**
         * Invoked when the user chooses to make the login forms visible.
         */
        void onExpanded();

    }

    /**
     * Notifies the containing context to initiate password reset.
     */
    public interface PasswordResetListener {

        /**
         * Notifies the containing context to initiate password reset.
         */
        void requestPasswordReset();

    }

    /**
     * A single instance is reused for every attempt. It reads the username and password when the
     * request is built, not when this view is created.
     */
    final LoggedHttpRequest<LoginResponse> loginRequest =
            new LoginRequest(this);
    final ResponseListener<LoginResponse> loginCallback =
            new LoginCallback(this);

    final Context context;
    NetworkServiceConnector networkManager;
    boolean loginOptional;
    PasswordResetListener resetListener;
    LoginRequestListener requestListener;
    ExpandedListener expandedListener;

    FormLinearLayout formLayout;

    public FormEditText usernameField;
    public FormEditText passwordField;

    private ViewGroup errorMessageContainer;
    private TextView errorMessageText;

    View contentsView;

    /**
     * Non-null while an expand or collapse animation runs. ExpandTouchListener ignores touches
     * until an animator listener clears it.
     */
    ValueAnimator animator;

    private Button expandButton;

    ImageView expandIcon;

    private TextView titleView;

    /*
     * Need to bring this screen in to view on creation of error messages
     */
    private ScrollView scrollView;

    public LoginView(
            final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the login layout into this view, so every findViewById lookup below depends on the
     * ids in that layout.
     */
    public LoginView(
            final Context context, final AttributeSet attrs, final int defStyle) {
        // defStyle is not passed to the superclass. It is only used to resolve this view's own
        // attributes below.
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.login,
                this);
        setOrientation(VERTICAL);

        this.context = context;
        // The context must implement PasswordResetListener, or construction throws
        // IllegalStateException before any child view is looked up.
        if (context instanceof PasswordResetListener) {
            resetListener = (PasswordResetListener) context;
        } else {
            throw new IllegalStateException("Context must implement PasswordResetRequestListener");
        }

        formLayout = (FormLinearLayout) findViewById(R.id.login_formlinearlayout);
        usernameField = (FormEditText) findViewById(R.id.login_edittext_username);
        usernameField.requestFocus();
        passwordField = (FormEditText) findViewById(R.id.login_edittext_password);
        errorMessageContainer = (ViewGroup) findViewById(R.id.login_viewgroup_error_message);
        errorMessageText = (TextView) findViewById(R.id.login_textview_error_message);
        contentsView = findViewById(R.id.login_linearlayout_contents);
        expandButton = (Button) findViewById(R.id.login_button_expand_collapse_contents);
        expandIcon = (ImageView) findViewById(R.id.login_imageview_expand_collapse_contents);
        titleView = (TextView) findViewById(R.id.login_textview_title);

        final TypedArray attributes =
                getContext().obtainStyledAttributes(attrs, StyleableIds.FormStyleables.LoginView, defStyle, 0);

        // Attributes are read by position, so indices 0 to 3 must match the order of the LoginView
        // styleable array: collapsed flag, title text size, title top padding, username top
        // margin.
        final boolean startCollapsed = attributes.getBoolean(0, false);
        // Read as whole pixels and applied with COMPLEX_UNIT_PX, so no further density scaling
        // happens. The title keeps its current text size when the attribute is absent.
        final float titleTextSize = attributes.hasValue(1)
                ? attributes.getDimensionPixelSize(1, 0) : titleView.getTextSize();
        final int titleTopPadding = attributes.getDimensionPixelSize(2, 0);
        final int usernameTopMargin = attributes.getDimensionPixelSize(3, 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setPadding(0, titleTopPadding, 0, 0);

        // The cast needs the username field's parent to be a LinearLayout. Only the top margin is
        // taken from attributes; the other three margins become 0.
        final LinearLayout.LayoutParams usernameParams =
                (LayoutParams) usernameField.getLayoutParams();
        usernameParams.setMargins(0, usernameTopMargin, 0, 0);
        usernameField.setLayoutParams(usernameParams);
        // Recycled only after every value is read. The array must not be used after this.
        attributes.recycle();

        // The expand button gets a touch listener only here. A view that starts expanded therefore
        // cannot be collapsed by the user.
        if (startCollapsed) {
            contentsView.setVisibility(View.GONE);
            expandButton.setVisibility(View.VISIBLE);
            expandIcon.setVisibility(View.VISIBLE);
            expandButton.setOnTouchListener(
                    new ExpandTouchListener(this));
        }

        // Every field in the form reports validity changes to FormErrorListener, which may hide
        // the error banner.
        FormFieldUtils.propagateFeedbackListener(formLayout, new FormErrorListener(this));

        findViewById(R.id.login_textview_forgot_password)
                .setOnClickListener(new ForgotPasswordClickListener(
                        this));


        findViewById(R.id.login_button_login).setOnClickListener(
                new LoginClickListener(this));
    }

    /**
     * This listener is informed when a login request starts, succeeds or fails.
     *
     * @param requestListener a {@link LoginRequestListener} instance.
     */
    public void setLoginRequestListener(final LoginRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void setOnLoginViewExpandedListener(
            final ExpandedListener listener) {
        expandedListener = listener;
    }

    /**
     * Animates the contents view's layout height in pixels between the two values. Callers attach
     * the end listener and start it.
     */
    ValueAnimator createHeightAnimator(final int from, final int to) {
        final ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(
                new HeightUpdateListener(this));
        return animator;
    }

    /**
     * From API 12 the default icon is kept and rotated relative to its current angle, so 180 then
     * -180 returns it upright. Older versions swap to resId instead.
     */
    void rotateExpandIcon(final float rotationDegrees, final int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            expandIcon.setImageResource(R.drawable.booking_icon_expand_default);
            expandIcon.animate().rotationBy(rotationDegrees);
        } else {
            expandIcon.setImageResource(resId);
        }
    }

    public void setNetworkManager(NetworkServiceConnector networkManager) {
        this.networkManager = networkManager;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Sets the title field of the login view
     *
     * @param title
     */
    public void setTitle(final String title) {
        ((TextView) findViewById(R.id.login_textview_title)).setText(title);
    }

    public void setPrompt(final String text) {
        final TextView promptView = (TextView) findViewById(R.id.login_textview_prompt);
        promptView.setText(text);
        promptView.setVisibility(View.VISIBLE);
    }

    /**
     * @return the text introduced by the user on the username input field; or an empty string if
     * they didn't introduce any.
     */
    public String getUsername() {
        // Trimmed, so leading or trailing spaces never reach validation or the login request.
        return usernameField.getText().toString().trim();
    }

    /**
     * Pre-populates the username field with a specified value. Note that the calling context
     * must ensure the username is validated before populating the field
     *
     * @param username
     */
    public void setUsername(final String username) {
        usernameField.setText(username);
    }

    /**
     * @return the text introduced by the user on the password input field; or an empty string if
     * they didn't introduce any.
     */
    public String getPassword() {
        // Trimmed like the username, so a password with surrounding spaces is sent without them.
        return passwordField.getText().toString().trim();
    }

    /**
     * Displays an error message and highlights the offending fields.
     *
     * @param message the error message.
     */
    final void showError(final String message) {
        // Flags the whole form, shows the banner, then scrolls the scroll view to the error
        // container using this view's top offset.
        formLayout.setError(true);
        setErrorMessageVisible(true);
        errorMessageText.setText(message);
        ViewUtils.scrollToView(context, scrollView, errorMessageContainer, getTop());
    }

    final void setErrorMessageVisible(final boolean visible) {
        errorMessageContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Selects the error message shown when the Log In button is clicked with both fields empty:
     * one stating that logging in is optional, or one stating that it is required.
     *
     * @param loginOptional
     */
    public void setLoginOptional(final boolean loginOptional) {
        this.loginOptional = loginOptional;
    }

}
