package com.bridetia.core.login;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class FormErrorListener implements FormFeedbackListener {

    final LoginView view;

    FormErrorListener(final LoginView view) {
        this.view = view;
    }

    @Override
    public final void onValidityChanged(final boolean isValid) {
        // Only changes to invalid are acted on. The banner is hidden when the form's count comes
        // back as zero.
        if (!isValid) {
            final int errorCount = FormFieldUtils.countFilledFormFields(
                    view.formLayout);
            if (errorCount == 0) {
                view.formLayout.setError(false);
                view.setErrorMessageVisible(false);
            }
        }
    }

}
