package com.bridetia.core.login;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class FormErrorListener implements FormFeedbackListener {

    final LoginView view;

    FormErrorListener(final LoginView view) {
        this.view = view;
    }

    @Override
    public final void onErrorChanged(final boolean error) {
        // Only a field leaving its error state is acted on. The banner is hidden when no field of
        // the form is in error.
        if (!error) {
            final int errorCount = FormFieldUtils.countFormFieldsInError(
                    view.formLayout);
            if (errorCount == 0) {
                view.formLayout.setError(false);
                view.setErrorMessageVisible(false);
            }
        }
    }

}
