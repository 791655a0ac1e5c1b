package com.bridetia.core.widget;

/**
 * Receives error state changes from a FormValidatable view.
 */
public interface FormFeedbackListener {

    /**
     * Called when the error state of the Form has changed.
     *
     * @param error True when the view is now in its error state.
     */
    void onErrorChanged(boolean error);

}
