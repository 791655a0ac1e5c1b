package com.bridetia.core.basket;

/**
 * A basket listener can plugin to basket changes, provides a trigger mechanism for UI updates.
 */
public interface BasketListener {
    /**
     * Called synchronously after each add, or after an adult or child change, made through Basket.
     */
    void onBasketChanged(Basket basket);
}
