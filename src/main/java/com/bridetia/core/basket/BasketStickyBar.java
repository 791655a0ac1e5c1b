/*
 * Compound layout that shows basket totals and forwards taps on its booking area. Child views are
 * looked up in onFinishInflate, a BasketChangeListener built with this bar fills them on each
 * basket change, and a StickyBarClickListener passes taps on to whatever StickyBarListener was
 * set.
 */
package com.bridetia.core.basket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.widget.PriceLabelView;

/**
 * Custom widget that listens for basket changes and updates itself accordingly.
 */
public class BasketStickyBar extends LinearLayout {

    public interface StickyBarListener  {
        void onStickyBarClick();
    }

    /**
     * Created once per bar, so several baskets given to setBasket share this listener; calling
     * setBasket twice with one basket registers it twice.
     */
    private BasketListener basketListener = new BasketChangeListener(this);
    StickyBarListener listener;

    TextView roomsText;
    TextView occupantsText;
    PriceLabelView priceLabel;
    TextView bookButtonText;
    Context context;

    public BasketStickyBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        roomsText = (TextView) findViewById(R.id.basket_sticky_bar_textview_rooms);
        occupantsText = (TextView) findViewById(R.id.basket_sticky_bar_textview_occupants);
        priceLabel = (PriceLabelView) findViewById(R.id.basket_sticky_bar_pricelabelview);
        bookButtonText = (TextView) findViewById(R.id.sticky_bar_textview_book_room);

        View bookingTapArea = findViewById(R.id.basket_sticky_bar_viewgroup_booking);
        bookingTapArea.setOnClickListener(new StickyBarClickListener(this));
    }

    // Public API

    public void setBasket(Basket basket) {
        // Only registers the listener; the views keep their inflated text until the basket next
        // changes.
        basket.addListener(basketListener);
    }

    public void setBasketStickyBarListener(StickyBarListener listener) {
        this.listener = listener;
    }

}
