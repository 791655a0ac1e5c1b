/*
 * Opens the filters screen with a price range of 0 to 600 and edits it through its dialogs,
 * feature cards and options menu, checking activity.filters after each step. featureViews first
 * clicks the card's "show more" text and then collects the views tagged with
 * FeatureParser.Feature; ids maps them to feature ids, so a card's content can be compared as a
 * list. The steps must run in order: the maximum-price list depends on the minimum just picked,
 * and clear has to reset everything before Apply returns the filters.
 */
package com.bridetia.core.search.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.util.FeatureParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * SearchFiltersActivity: price steps within the range, facility and accommodation type icons from
 * their assets, clear, and Apply returning the filters.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFiltersActivityTest {

    /** The icon views of a feature card, shown in full first. */
    public static List<View> featureViews(Activity activity, int cardId) {
        View card = activity.findViewById(cardId);
        // Expanding first makes any collapsed icons part of the tree; if no view has the text,
        // nothing is clicked and only the icons already present are collected.
        clickText(card, activity.getString(R.string.general_show_more));
        List<View> views = new ArrayList<>();
        collect(card, views);
        return views;
    }

    private static void clickText(View view, String text) {
        // Unlike clickCell in the stay-dates test, this does not stop at a match: every TextView
        // with the text in the card is clicked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void collect(View view, List<View> views) {
        // A tagged view is taken whole and its children are not searched; the list follows
        // depth-first order, which is the order ids compares against.
        if (view.getTag() instanceof FeatureParser.Feature) {
            views.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    private static List<Integer> ids(List<View> views) {
        List<Integer> ids = new ArrayList<>();
        for (View view : views) {
            // The cast holds because collect adds only views whose tag is a Feature.
            ids.add(((FeatureParser.Feature) view.getTag()).id);
        }
        return ids;
    }

    @Test
    public void editsPriceRangeAndAccommodationTypesAndClears() {
        SearchFilters given = new SearchFilters();
        given.priceRangeMin = 0;
        given.priceRangeMax = 600;
        SearchFiltersActivity activity = (SearchFiltersActivity) AppHost.open(
                SearchFiltersActivity.createIntent(AppHost.prepare(), given));
        // The facilities card lists ten facilities, ids 1 to 10, once expanded.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10),
                ids(featureViews(activity, R.id.search_filters_featurefilterview_facilities)));

        activity.findViewById(R.id.search_filters_viewgroup_price_min).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Nine steps from 0 to 200, six from 250 to 500 and 600 make 16 items; index 8 is 200.
        assertEquals(16, shadowOf(dialog).getItems().length); // 0 to 200 by 25, to 500 by 50, 600
        shadowOf(dialog).clickOnItem(8);
        assertEquals(200, activity.filters.selectedMinPrice);
        activity.findViewById(R.id.search_filters_viewgroup_price_max).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With the minimum at 200 the list is 200, 250, 300, 350, 400, 450, 500 and 600, so index
        // 1 is 250.
        assertEquals(8, shadowOf(dialog).getItems().length); // 200 to 500 by 50, 600
        shadowOf(dialog).clickOnItem(1);
        assertEquals(250, activity.filters.selectedMaxPrice);

        List<View> types = featureViews(activity, R.id.search_filters_featurefilterview_accom_type);
        assertEquals(Arrays.asList(1, 2, 3, 4), ids(types));
        // Index 1 is the second type icon, whose id is 2, so it becomes the only selected type.
        types.get(1).performClick();
        assertEquals(Collections.singletonList(2), activity.filters.accomTypeIds);

        // The menu handler is called directly with a RoboMenuItem, so no menu needs to be
        // inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.search_filter_action_clear));
        assertEquals("Filters cleared", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.filters.isDefault());
        // Clearing resets the selections but keeps the range's upper bound of 600 given in the
        // intent.
        assertEquals(600, activity.filters.priceRangeMax);
        // The minimum label goes back to its "no minimum" text once the selection is cleared.
        assertEquals(activity.getString(R.string.search_filters_price_no_min),
                ((TextView) activity.findViewById(R.id.search_filters_textview_price_min)).getText().toString());

        activity.findViewById(R.id.search_filters_button_apply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The filters come back as a Serializable extra under "extra_filters".
        SearchFilters returned = (SearchFilters) shadowOf(activity).getResultIntent().getSerializableExtra("extra_filters");
        assertTrue(returned.isDefault());
    }
}
