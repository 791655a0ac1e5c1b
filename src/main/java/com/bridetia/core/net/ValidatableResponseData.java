package com.bridetia.core.net;

import android.content.Context;

/**
 * {@link ResponseData} that has an additional validation method to check the status of the data.
 */
public interface ValidatableResponseData extends ResponseData {
    /**
     * Reports whether the parsed data is usable; a Context is supplied for the check.
     */
    boolean isValid(Context context);
}
