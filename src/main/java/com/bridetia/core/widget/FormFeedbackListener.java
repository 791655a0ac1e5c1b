package com.bridetia.core.widget;

/**
 * Receives validity changes from a FormValidatable view.
 */
public interface FormFeedbackListener {

    /**
     * Called when the valid state of the Form has changed.
     *
     * @param valid Valid value.
     */
    void onValidityChanged(boolean valid);

}
