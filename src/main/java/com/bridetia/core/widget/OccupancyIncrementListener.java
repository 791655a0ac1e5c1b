/*
 * Raises the editor's quantity by one on click, then passes each quantity listener the value
 * editor.quantity holds after setQuantity has run, rather than the requested value.
 */
package com.bridetia.core.widget;

import android.view.View;

final class OccupancyIncrementListener implements View.OnClickListener {
    final OccupancyEditor editor;

    OccupancyIncrementListener(OccupancyEditor occupancyEditor) {
        editor = occupancyEditor;
    }

    @Override
    public final void onClick(View v) {
        editor.setQuantity(editor.quantity + 1);
        // Call all listeners and tell them the quantity has changed
        for (OccupancyEditor.OnQuantityChangeListener quantityListener : editor.quantityListeners) {
            quantityListener.onQuantityChanged(editor.quantity);
        }
    }
}
