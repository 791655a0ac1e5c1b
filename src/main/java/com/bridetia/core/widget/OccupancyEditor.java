/*
 * A quantity picker: it shows a type label and a number, with add and remove buttons whose clicks
 * go to OccupancyIncrementListener and OccupancyDecrementListener. setQuantity is the single path
 * that clamps the value, writes and colours the text, and enables or disables both buttons. The
 * bound setters and onFinishInflate all re-run it. Integer.MAX_VALUE in either bound field means
 * that bound is not checked. The child views are found in onFinishInflate, so no setter that
 * touches them may run before inflation.
 */
package com.bridetia.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;

import java.util.ArrayList;
import java.util.List;

public class OccupancyEditor extends LinearLayout {
    //
    // Public Members
    //

    public interface OnQuantityChangeListener {
        void onQuantityChanged(int quantity);
    }

    //
    // Private Members
    //

    private TextView typeView;
    private TextView quantityView;
    private ImageButton addButton;
    private ImageButton removeButton;

    /**
     * Value after the last clamping in setQuantity, 0 until then. It is package-visible, not
     * private.
     */
    int quantity = 0;
    /**
     * Both bounds start at Integer.MAX_VALUE, which setQuantity reads as "no limit". Neither limit
     * applies until its setter stores some other value.
     */
    private int minQuantity = Integer.MAX_VALUE;
    private int maxQuantity = Integer.MAX_VALUE;

    /**
     * Filled in call order by addQuantityListener, which adds duplicates and nulls as given.
     */
    List<OnQuantityChangeListener> quantityListeners = new ArrayList<OnQuantityChangeListener>();

    //
    // Public Constructors
    //

    public OccupancyEditor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    //
    // Public API
    //

    @Override
    protected void onFinishInflate() {

        typeView = (TextView) findViewById(R.id.occupancy_editor_textview_type);

        quantityView = (TextView) findViewById(R.id.occupancy_editor_textview_quantity);

        addButton = (ImageButton) findViewById(R.id.occupancy_editor_imagebutton_add);
        addButton.setOnClickListener(new OccupancyIncrementListener(this));

        removeButton = (ImageButton) findViewById(R.id.occupancy_editor_imagebutton_remove);
        removeButton.setOnClickListener(new OccupancyDecrementListener(this));

        // Applies clamping, text and button states to the current value now that the views exist.
        setQuantity(quantity);
    }

    public final void addQuantityListener(final OnQuantityChangeListener listener) {
        quantityListeners.add(listener);
    }

    public void setType(final String type) {

        typeView.setText(type);
    }

    /**
     * Example: with quantity 5, setMaxQuantity(3) stores 3, and the re-run clamps quantity to 3
     * and disables the add button.
     */
    public void setMaxQuantity(final int maxQuantity) {

        this.maxQuantity = maxQuantity;

        // Force re-evaluation of new value
        setQuantity(this.quantity);
    }

    public void setMinQuantity(final int minQuantity) {

        this.minQuantity = minQuantity;

        // Force re-evaluation of new value
        setQuantity(this.quantity);
    }

    public void setQuantity(final int quantity) {

        // Ensure new quantity is within bounds (if bound checking is set)
        int newQuantity = quantity;

        // Max is applied before min, so min wins if the two cross. For example, with min 4, max 2
        // and input 3, the value goes to 2 and then to 4.
        if (maxQuantity != Integer.MAX_VALUE && newQuantity > maxQuantity) {
            newQuantity = maxQuantity;
        }

        if (minQuantity != Integer.MAX_VALUE && newQuantity < minQuantity) {
            newQuantity = minQuantity;
        }

        // Set value for convenient retrieval
        this.quantity = newQuantity;

        // Set (and colour text) as appropriate
        quantityView.setText(String.valueOf(this.quantity));
        // Zero or negative quantities are shown in light grey, positive ones in dark grey.
        quantityView.setTextColor(this.quantity > 0 ? getResources().getColor(R.color.general_dark_grey) : getResources().getColor(R.color.general_light_grey));

        // Enabled add button? Confirm within limit (if checking enabled)
        if (maxQuantity != Integer.MAX_VALUE && this.quantity >= maxQuantity) {
            // With max 2 and quantity 2 the add button is disabled; with no max set it is always
            // enabled.
            addButton.setEnabled(false);
        }
        else {
            addButton.setEnabled(true);
        }

        // Enable remove button? Confirm above minimum (if checking enabled)
        if (minQuantity != Integer.MAX_VALUE && this.quantity <= minQuantity) {
            // With min 0, a quantity of 0 disables remove, while 1 enables it.
            removeButton.setEnabled(false);
        }
        else {
            removeButton.setEnabled(true);
        }
    }

    /**
     * Returns the clamped value, which may differ from the last argument passed to setQuantity.
     */
    public int getQuantity() {

        return quantity;
    }
}
