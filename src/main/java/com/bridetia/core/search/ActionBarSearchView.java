package com.bridetia.core.search;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.ActionBarCustomView;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.KeyboardUtils;
import com.bridetia.core.util.net.HttpConfig;
import com.bridetia.core.util.net.NetworkServiceConnector;
import com.bridetia.core.util.net.ResponseListener;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Action bar search field with delayed autocomplete, a clear button, and a progress bar that takes
 * the place of the search icon.
 */
public class ActionBarSearchView extends ActionBarCustomView {

    EditText searchEditText;
    private View searchViewGroup;
    private View searchIconView;
    private View progressBarView;
    private View clearButton;

    private boolean autocompleteEnabled = true;
    TimerTask autocompleteTask;
    String savedSearchText;
    boolean showCurrentLocation;
    boolean currentLocationVisible = false;
    private int searchFieldBackgroundResId = R.drawable.search_field_default;

    final NetworkServiceConnector networkClient;
    Timer timer;

    final ResponseListener<AutocompleteResponse> autocompleteCallback
            = new AutocompleteResponseCallback(this);
    SearchActionListener actionBarSearchListener;
    AutocompleteAvailabilityListener autocompleteAvailabilityListener;
    AutocompleteResponse autocompleteResponse;

    public interface SearchActionListener {

        void onSearchSubmitted(String searchText);

        void onSearchTouched();
    }

    public interface AutocompleteAvailabilityListener {

        void onAutocompleteResponse(AutocompleteResponse response);

        void onAutocompleteText(String searchText);
    }

    /**
     * Fetches suggestions for one piece of text and keeps that text, so a response can be matched
     * to what was typed.
     */
    final class AutocompleteRequest extends LoggedHttpRequest {

        private final String autocompleteText;

        public AutocompleteRequest(String autocompleteText) {
            this.autocompleteText = autocompleteText;
        }

        @Override
        public final HttpRequest createRequest() throws IOException, JSONException {
            Context context = ActionBarSearchView.this.getContext();
            GenericUrl genericUrl = new GenericUrl(context.getString(R.string.lr_service_url));
            genericUrl.appendRawPath(context.getString(R.string.service_autocomplete, Uri.encode(autocompleteText)));
            genericUrl.set("ps", 5);
            return HttpConfig.getJsonRequestFactory().buildGetRequest(genericUrl);
        }

        @Override
        public final Object parseResponse(HttpResponse httpResponse)
                throws ErrorResponseException, JSONException, IOException {
            if (!httpResponse.isSuccessStatusCode()) {
                throw new ErrorResponseException(httpResponse);
            }
            AutocompleteResponse result = httpResponse.parseAs(AutocompleteResponse.class);
            // Each response is tagged with the text it answers, because an earlier request can
            // finish after a later one.
            result.searchText = autocompleteText;
            return result;
        }
    }

    public ActionBarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The hosting context must be a NetworkActivity; any other context throws
        // ClassCastException during inflation.
        networkClient = ((NetworkActivity) context).networkManager;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        searchEditText = (EditText) findViewById(R.id.action_bar_search_edittext_search);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchEditText.setOnEditorActionListener(new ActionBarEditorActionListener(this));
        searchEditText.setOnTouchListener(new ActionBarTouchListener(this));
        searchViewGroup = findViewById(R.id.action_bar_search_viewgroup_search);
        searchEditText.setOnFocusChangeListener(new ActionBarFocusListener(this));

        searchIconView = findViewById(R.id.action_bar_search_imageview_search_icon);
        progressBarView = findViewById(R.id.action_bar_search_progressbar);
        clearButton = findViewById(R.id.action_bar_search_imagebutton_clear);
        clearButton.setOnClickListener(new ActionBarClearClickListener(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer thread is stopped here; scheduleAutocomplete creates a new one when needed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        autocompleteTask = null;
    }

    /**
     * Schedules an autocomplete request for the given text after a short delay.
     *
     * @param autocompleteParam search text for which to request autocomplete
     */
    final void scheduleAutocomplete(final String autocompleteParam) {
        // Any pending task is cancelled first, so only the last edit within the 300 ms delay sends
        // a request.
        if (autocompleteTask != null) {
            autocompleteTask.cancel();
            autocompleteTask = null;
        }
        // While autocomplete is disabled, nothing is scheduled and the listener is not told, but
        // the clear button is still updated.
        if (autocompleteEnabled) {
            // Example: "L" goes straight to onAutocompleteText. "Lo" is requested 300 ms later
            // unless another edit comes first. Empty text also goes to the listener.
            if (autocompleteParam.length() >= 2) {
                // Tasks scheduled on this timer run on its own background thread, not on the UI
                // thread. It is made on the first request and again after a detach.
                if (timer == null) {
                    timer = new Timer();
                }
                autocompleteTask = new DelayedSearchTask(this, autocompleteParam);
                timer.schedule(autocompleteTask, 300);
            } else if (autocompleteAvailabilityListener != null) {
                autocompleteAvailabilityListener.onAutocompleteText(autocompleteParam);
            }
        }
        updateClearButtonVisibility();
    }

    /**
     * Gets the search text that is entered in the search box.
     *
     * @return search text
     */
    public String getSearchText() {
        return searchEditText.getText().toString();
    }

    /**
     * Sets the search text change listener.
     *
     * @param listener listener requiring implementation of SearchActionListener
     */
    public void setActionBarSearchListener(SearchActionListener listener) {
        this.actionBarSearchListener = listener;
    }

    /**
     * Sets the autocomplete response listener.
     *
     * @param listener listener requiring implementation of AutocompleteAvailabilityListener
     */
    public void setAutocompleteAvailabilityListener(AutocompleteAvailabilityListener listener) {
        this.autocompleteAvailabilityListener = listener;
    }

    /**
     * Shows or hides the keyboard. Also sets focus to the search text field and shows the cursor.
     *
     * @param visible if true show keyboard, if false hide keyboard
     */
    public void setKeyboardVisible(boolean visible) {
        if (visible) {
            // Clearing focus first means requestFocus reports a focus change even if the field
            // already had focus.
            searchEditText.clearFocus();
            searchEditText.requestFocus();
            Activity activity = (Activity) getContext();
            // Below API 11 the keyboard is toggled rather than shown, so a keyboard that is
            // already open can be closed by this call.
            if (Build.VERSION.SDK_INT < 11) {
                InputMethodManager inputManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else {
                InputMethodManager inputManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }
            searchEditText.setCursorVisible(true);
        } else {
            searchEditText.clearFocus();
            KeyboardUtils.hideKeyboard((Activity) getContext(), searchEditText);
        }
    }

    /**
     * Toggle between search icon and progress bar.
     *
     * @param visible if true show progress bar, if false show search icon
     */
    @Override
    public void setProgressBarVisible(boolean visible) {
        // Exactly one of icon and progress bar is visible; the other is GONE and takes no space.
        searchIconView.setVisibility(!visible ? View.VISIBLE : View.GONE);
        progressBarView.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Depending on whether the text field is focused, selected and has text, display the clear button.
     */
    final void updateClearButtonVisibility() {
        // Focus alone is not enough. The field must also be selected through setSelected, and it
        // must not be empty.
        if (searchEditText.isFocused() && searchEditText.isSelected() && getSearchText().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the text of the search field. Puts the caret at the end of the text.
     *
     * @param searchText text to set in the search field
     */
    public void setText(String searchText) {
        searchEditText.setText(searchText);
        // The caret goes after the last character; searchText must not be null.
        searchEditText.setSelection(searchText.length());
    }

    /**
     * Empties the search field, selects it and re-enables autocomplete.
     */
    final void resetSearch() {
        setText("");
        setSelected(true);
        autocompleteEnabled = true;
        updateClearButtonVisibility();
    }

    /**
     * Restores the current location or the saved search text.
     */
    public final void restoreSavedSearch() {
        // Current location wins over saved text. If neither is set, the field is left as it is.
        if (showCurrentLocation) {
            setCurrentLocationVisible(true);
        } else if (savedSearchText != null) {
            setText(savedSearchText);
        }
    }

    /**
     * Call to enable autocomplete.
     *
     * @param enabled If set to false no further autocomplete requests will be made.
     */
    public void setAutocompleteEnabled(boolean enabled) {
        autocompleteEnabled = enabled;
        // Enabling at once schedules or reports the current text, so suggestions catch up with
        // anything typed while disabled.
        if (enabled) {
            scheduleAutocomplete(getSearchText());
        }
    }

    /**
     * Selection drives the cursor and the highlighted background as well as the field's own
     * selected state.
     */
    @Override
    public void setSelected(boolean selected) {
        searchEditText.setSelected(selected);
        searchEditText.setCursorVisible(selected);
        setSearchViewGroupBackground(selected);
    }

    final void setSearchViewGroupBackground(boolean focused) {
        if (focused) {
            searchViewGroup.setBackgroundResource(R.drawable.search_field_focused);
        } else {
            // The unfocused background depends on the home or normal style chosen in
            // setActionBarStyleAsHome.
            searchViewGroup.setBackgroundResource(searchFieldBackgroundResId);
        }
    }

    public void setCurrentLocationVisible(boolean visible) {
        currentLocationVisible = visible;
        if (visible) {
            // Autocomplete is turned off before the label is set, so if the text change reaches
            // scheduleAutocomplete, nothing is scheduled for the location label.
            setAutocompleteEnabled(false);
            setText(getContext().getString(R.string.search_current_location));
        } else {
            // Re-enabling after clearing schedules for empty text, which goes to the listener and
            // not to the network.
            searchEditText.setText("");
            setAutocompleteEnabled(true);
        }
    }

    public void setActionBarStyleAsHome(boolean forHomeScreen) {
        if (forHomeScreen) {
            searchFieldBackgroundResId = R.drawable.search_field_home_default;
        } else {
            searchFieldBackgroundResId = R.drawable.search_field_default;
        }
        // May be called before inflation finishes; the chosen style then applies on the next
        // background update.
        if (searchEditText != null) {
            setSearchViewGroupBackground(searchEditText.isFocused() && searchEditText.isSelected());
        }
    }
}
