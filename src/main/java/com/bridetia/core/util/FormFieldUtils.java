package com.bridetia.core.util;

import android.view.View;
import android.view.ViewGroup;

import com.bridetia.core.widget.FormFeedbackListener;
import com.bridetia.core.widget.FormValidatable;

public final class FormFieldUtils {
    /**
     * Provides a count of how many {@link FormValidatable} components within the specified container are in error
     *
     * @param parent The container in which to search
     * @return The number of {@link FormValidatable} components that are in error
     */
    public static int countFormFieldsInError(ViewGroup parent) {
        int inError = 0;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            // A view that is both a FormValidatable and a ViewGroup is counted itself, and its
            // children are searched too.
            if (child instanceof FormValidatable) {
                // Counts fields in their error state, not fields that merely hold text.
                inError += ((FormValidatable)child).isInError() ? 1 : 0;
            }

            if (child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) child;
                inError += countFormFieldsInError(group);
            }
        }

        return inError;
    }

    /**
     * Assigns the specified {@link FormFeedbackListener} to all {@link FormValidatable} components
     * within the specified container (including recursively nested containers).
     *
     * @param parent The container in which to search
     * @param l A feedback listener instance
     */
    public static void propagateFeedbackListener(ViewGroup parent, FormFeedbackListener l) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            // Every FormValidatable at any depth gets the same listener, replacing any listener it
            // had before.
            if (child instanceof FormValidatable) {
                ((FormValidatable)child).setFormFeedbackListener(l);
            }

            if (child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)child;
                propagateFeedbackListener(group, l);
            }
        }
    }

}
