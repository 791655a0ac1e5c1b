package com.bridetia.core.widget;

/**
 * Implemented by form views that report validity and notify a FormFeedbackListener when it
 * changes.
 */
public interface FormValidatable {
    /**
     * Returns whether the view is in its error state.
     *
     * @return True if in an error state, False if valid.
     */
    boolean isInError();

    /**
     * Sets this view's form feedback listener, which is told about changes in validity.
     *
     * @param feedbackListener FormFeedbackListener to attach.
     */
    void setFormFeedbackListener(FormFeedbackListener feedbackListener);
}
