/*
 * Adapts the parsed currency list for the picker dialog, showing each currency's code and name.
 * Rows are inflated from the themed context so they match the dialog theme. The name text is
 * resolved against the plain context, with the stored name treated as a string-resource name
 * through ResourceUtils.
 */
package com.bridetia.core.currency;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.util.ResourceUtils;

public final class CurrencyAdapter extends ArrayAdapter<Currencies.Currency> {

    private final ContextThemeWrapper themedContext;

    public CurrencyAdapter(Context context, ContextThemeWrapper themedContext, Currencies allCurrencies) {
        // getView is overridden, so the default row inflation that would use this -1 resource id
        // is bypassed for list rows.
        super(context, -1);
        this.themedContext = themedContext;

        for (Currencies.Currency currency : allCurrencies.mCurrencyList) {
            add(currency);
        }

        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is, and only its two texts are overwritten.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(themedContext);
            convertView = layoutInflater.inflate(R.layout.settings_currency_item, parent, false);
        }

        TextView currencyCodeTextView = (TextView)convertView
            .findViewById(R.id.settings_currency_item_textview_code);
        currencyCodeTextView.setText(getItem(position).code);

        TextView currencyNameTextView = (TextView)convertView
            .findViewById(R.id.settings_currency_item_textview_name);
        currencyNameTextView.setText(ResourceUtils.getStringByName(getContext(), getItem(position).name));

        return convertView;
    }
}
