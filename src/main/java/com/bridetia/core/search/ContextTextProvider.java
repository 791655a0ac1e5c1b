/*
 * Lets suggestions and destinations produce their display text from a given Context.
 */
package com.bridetia.core.search;

import android.content.Context;

public interface ContextTextProvider {
    String getText(Context context);
}
