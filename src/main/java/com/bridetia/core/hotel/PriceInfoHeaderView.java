package com.bridetia.core.hotel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.FeatureFlags;
import com.bridetia.core.net.PriceBreakdown;

/**
 * The text used in the header of the price info dialog.
 */
public class PriceInfoHeaderView extends LinearLayout {
  /**
   * Set in onFinishInflate, so updatePrice must not be called before inflation completes.
   */
  private TextView priceTextView;

  public PriceInfoHeaderView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    priceTextView = (TextView) findViewById(R.id.price_info_header_textview);
  }

  /**
   * Updates the price shown in the header.
   *
   * @param nights The search number of nights.
   * @param priceBreakdown The price amount.
   */
  public final void updatePrice(final int nights, final PriceBreakdown priceBreakdown) {
    // nights picks the plural form and fills the format argument, e.g. 1 gives the singular text
    // and 3 the plural with "3". priceBreakdown is only read when the base-price flag is on,
    // because && short-circuits.
    final Context context = getContext();

    // If base prices are on, and the price has taxes and fees, then show the base price
    // suffix.
    final boolean showSuffix =
        FeatureFlags.getShowBasePrices(getContext()) && priceBreakdown.hasTaxesAndFees()
    ;

    // Set the base price string.
    final String basePrice =
        context.getResources()
            .getQuantityString(R.plurals.price_info_header_total_price, nights, nights);

    // Add suffix if required.
    final String priceString =
        showSuffix
            ? basePrice + context.getText(R.string.price_info_header_suffix_base_price) : basePrice;

    priceTextView.setText(priceString);
  }
}
