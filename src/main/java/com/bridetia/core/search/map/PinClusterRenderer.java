/*
 * Draws the map markers for search results and their clusters as bitmaps: a nine-patch bubble
 * sized to a text label, optionally led by a favourite icon, rendered once per distinct look and
 * then cached. A single result shows its price, or a full notice, in a bubble chosen by offer and
 * selection state. A cluster shows a rounded-down count whose precision depends on its size
 * bucket. The zoom recorded from camera changes decides whether groups are drawn as clusters at
 * all, so onCameraChange must reach this renderer before reclustering.
 */
package com.bridetia.core.search.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.SparseArray;

import com.asiarooms.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.bridetia.core.FeatureFlags;
import com.bridetia.core.currency.CurrencyFormatter;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.search.SearchResponse;
import com.bridetia.core.widget.TypefaceCache;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PinClusterRenderer extends DefaultClusterRenderer implements GoogleMap.OnCameraChangeListener {
    private final Bitmap favouriteIcon;
    private final NinePatchDrawable defaultPin;
    private final NinePatchDrawable activePin;
    private final NinePatchDrawable specialOfferDefaultPin;
    private final NinePatchDrawable specialOfferActivePin;
    private final NinePatchDrawable clusterPin;
    private final Paint labelPaint;
    /**
     * Cluster icons keyed by the rounded count, so every size that rounds to the same value shares
     * one bitmap.
     */
    private final SparseArray<BitmapDescriptor> iconCache = new SparseArray();
    /**
     * Result pin icons keyed by label plus the selected, offer and favourite flags; entries are
     * never removed, so the map gains one entry per distinct combination.
     */
    private final Map<String, BitmapDescriptor> markerCache = new HashMap();
    private final Context context;
    private final int textColor;
    /**
     * Size ranges checked in list order by onBeforeClusterRendered.
     */
    private final List<ClusterBucket> bucketRules;
    /**
     * Last camera zoom seen. It stays 0 until the first camera change, and at 0 every group of 3
     * or more renders as a cluster.
     */
    private float zoom;

    /**
     * Label with no leading icon.
     */
    private static BitmapDescriptor createLabelIcon(Paint paint, NinePatchDrawable ninepatch, String text, int color) {
        return createLabelIcon(paint, ninepatch, text, color, null, 0);
    }

    /**
     * Sizes the bitmap to the nine-patch padding plus the measured text, plus the icon width and
     * its padding. It draws the bubble stretched over the whole bitmap, then the icon at the
     * top-left padding corner, then the text after it.
     */
    private static BitmapDescriptor createLabelIcon(Paint paint, NinePatchDrawable ninepatch, String text, int color,
            Bitmap icon, int iconPadding) {

        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Example: a 20 px icon with 4 px padding widens the bitmap by 24 px and moves the text
        // start 24 px to the right.
        int iconWidth = icon != null ? icon.getWidth() + iconPadding : 0;

        Rect padding = new Rect();
        ninepatch.getPadding(padding);
        Rect bounds = new Rect();
        bounds.right = padding.left + padding.right + textBounds.width() + iconWidth;
        bounds.bottom = padding.top + padding.bottom + textBounds.height();

        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ninepatch.setBounds(bounds);
        ninepatch.draw(canvas);

        if (icon != null) {
            canvas.drawBitmap(icon, padding.left, padding.top, paint);
        }

        // The paint is shared across calls and mutated here, so this colour carries over into
        // later draws.
        paint.setColor(color);
        // The y argument is the baseline, placed at top padding plus text height, so text with
        // descenders sits lower by the descent, into the bottom padding.
        canvas.drawText(text, iconWidth + padding.left, padding.top + textBounds.height(), paint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Loads every drawable and the bold label paint up front so rendering only draws. Each
     * drawable is cast to NinePatchDrawable, so each of those resources must be a nine-patch.
     */
    public PinClusterRenderer(Context context, GoogleMap googleMap, ClusterManager clusterManager) {
        super(context, googleMap, clusterManager);

        this.context = context;
        Resources r = this.context.getResources();
        this.specialOfferDefaultPin = (NinePatchDrawable) r.getDrawable(R.drawable.search_map_pin_special_offer_default);
        this.defaultPin = (NinePatchDrawable) r.getDrawable(R.drawable.search_map_pin_default);
        this.specialOfferActivePin = (NinePatchDrawable) r.getDrawable(R.drawable.search_map_pin_special_offer_active);
        this.activePin = (NinePatchDrawable) r.getDrawable(R.drawable.search_map_pin_active);
        this.clusterPin = (NinePatchDrawable) r.getDrawable(R.drawable.search_map_pin_cluster_default);
        this.favouriteIcon = BitmapFactory.decodeResource(r, R.drawable.search_map_pin_favourite_icon);
        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        labelPaint.setTextSize(r.getDimension(R.dimen.search_results_map_label_textsize));
        Typeface type = TypefaceCache.loadTypeface(this.context, this.context.getString(R.string.typeface_bold));
        labelPaint.setTypeface(type);
        this.textColor = r.getColor(R.color.search_map_marker_default_text);

        // Counts 0-9 show exactly, 10-99 round down to tens, and 100 or more round down to
        // fifties; for example, 57 shows as 50+ and 149 as 100+.
        this.bucketRules = new ArrayList();
        this.bucketRules.add(new ClusterBucket(0, 9, 1));
        this.bucketRules.add(new ClusterBucket(10, 99, 10));
        this.bucketRules.add(new ClusterBucket(100, Integer.MAX_VALUE, 50));
    }

    @Override
    protected final boolean shouldRenderAsCluster(Cluster cluster) {
        // A group needs at least 3 items and a zoom of 15 or less; when zoomed closer, or with
        // only 1 or 2 items, each result gets its own price pin.
        return this.zoom <= 15.0F && cluster.getSize() >= 3;
    }

    @Override
    protected final void onBeforeClusterItemRendered(ClusterItem clusterItem, MarkerOptions markerOptions) {
        SearchResultClusterItem item = (SearchResultClusterItem) clusterItem;
        markerOptions.icon(getMarkerIcon(item.result, item.favourite, false));
    }

    @Override
    protected final void onBeforeClusterRendered(Cluster cluster, MarkerOptions markerOptions) {
        int size = cluster.getSize();

        // First bucket whose range holds the cluster size; falls back to the first bucket
        ClusterBucket clusterBucket = (ClusterBucket) this.bucketRules.get(0);
        for (ClusterBucket rule : this.bucketRules) {
            boolean afterMin = rule.minCount <= size;
            boolean beforeMax = rule.maxCount >= size;
            if (afterMin && beforeMax) {
                clusterBucket = rule;
                break;
            }
        }

        // Example: size 57 falls in the 10-99 bucket and rounds to 50, so sizes 50-59 all share
        // key 50 and the label "50+". Keys from different buckets cannot collide, because their
        // ranges do not overlap.
        int bucket = clusterBucket.roundToStep(size);
        BitmapDescriptor icon = this.iconCache.get(bucket);
        if (icon == null) {
            // Recomputes the same rounded value as the key. The plus sign marks a rounded-down
            // count, so the step-1 bucket shows plain exact numbers.
            String label = String.valueOf(clusterBucket.roundToStep(size));
            if (clusterBucket.step > 1) {
                label = label + '+';
            }
            // Cluster text uses its own colour resource rather than textColor.
            icon = createLabelIcon(this.labelPaint, this.clusterPin, this.context.getString(R.string.search_results_map_cluster_label, new Object[] { label }), this.context.getResources().getColor(R.color.search_map_cluster_text));

            // SparseArray.append is cheapest for keys larger than any already stored; a smaller
            // key still works but costs a sorted insert.
            this.iconCache.append(bucket, icon);
        }
        markerOptions.icon(icon);
    }

    /**
     * Builds or reuses the pin for one result in the given favourite and selected state. The label
     * text is part of the cache key, so a changed price produces a new bitmap rather than reusing
     * an old one.
     */
    public final BitmapDescriptor getMarkerIcon(SearchResponse.Result result, boolean isFavourite, boolean isSelected) {
        Resources r = this.context.getResources();
        String label ;
        // A full result shows a fixed notice instead of a price, and its priceBreakdown is not
        // read.
        if (result.isFull) {
            label = r.getString(R.string.search_map_hotel_full);
        } else {
            PriceBreakdown price = result.priceBreakdown;
            // With the base-price flag on and taxes or fees present, the pre-tax base price is
            // shown; otherwise the total is shown.
            BigDecimal amount = FeatureFlags.getShowBasePrices(this.context) && price.hasTaxesAndFees() ?
                                    price.priceInUserCurrency.basePrice : price.priceInUserCurrency.total;
            String currency = price.priceInUserCurrency.currency;
            // The currency symbol is drawn only for currencies with a symbol override; all others
            // use the NONE style.
            label = CurrencyFormatter.formatAbbreviated(currency, amount, CurrencyFormatter.hasSymbolOverride(this.context, currency) ?
                    CurrencyFormatter.FormatStyle.SYMBOL : CurrencyFormatter.FormatStyle.NONE);
        }

        // A closed-user-group offer counts as an offer only while the result is not full, but a
        // regular offer always does.
        boolean isOffer = ((result.isClosedUserGroupOffer) && (!result.isFull)) || result.isOffer;
        // The flags are appended as text; for example, label "120", unselected, on offer and not a
        // favourite gives "120falsetruefalse".
        String key = label + String.valueOf(isSelected) + String.valueOf(isOffer) + String.valueOf(isFavourite);
        BitmapDescriptor descriptor = this.markerCache.get(key);
        if (descriptor == null) {
            NinePatchDrawable bubble;
            if (isOffer) {
                if (isSelected) {
                    bubble = this.specialOfferActivePin;
                } else {
                    bubble = this.specialOfferDefaultPin;
                }
            } else if (isSelected) {
                bubble = this.activePin;
            } else {
                bubble = this.defaultPin;
            }
            if (isFavourite) {
                // A favourite pin places the icon and its right padding ahead of the label in the
                // same bubble.
                int iconPadding = this.context.getResources().getDimensionPixelSize(R.dimen.search_results_map_pin_favourite_icon_paddingRight);
                descriptor = createLabelIcon(this.labelPaint, bubble, label, this.textColor, this.favouriteIcon, iconPadding);
            } else {
                descriptor = createLabelIcon(this.labelPaint, bubble, label, this.textColor);
            }
            this.markerCache.put(key, descriptor);
        }

        return descriptor;
    }

    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
        // Only stores the zoom for shouldRenderAsCluster; the reclustering itself is left to the
        // cluster manager.
        this.zoom = cameraPosition.zoom;
    }

    /**
     * Inclusive count range from minCount to maxCount, plus the step that counts in it round down
     * to.
     */
    private final class ClusterBucket {
        final int minCount;
        final int maxCount;
        final int step;

        public ClusterBucket(int min, int max, int step) {
            this.minCount = min;
            this.maxCount = max;
            this.step = step;
        }

        public final int roundToStep(int number) {
            // Integer division truncates, so 57 / 10 * 10 = 50 and 149 / 50 * 50 = 100; the step
            // must not be zero.
            return number / this.step * this.step;
        }
    }
}
