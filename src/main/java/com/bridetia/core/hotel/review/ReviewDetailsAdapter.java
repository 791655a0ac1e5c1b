/*
 * Binds review details to list rows, and reuses each row's looked-up views through a holder kept
 * in the view tag. On every bind it works out the width left for the body text by adding up the
 * paddings between the body and the list. It then asks the body view whether the text would be cut
 * at the collapsed line count, and shows the toggle only in that case. ReviewToggleListener shares
 * the holder and reads textLineCount to switch between collapsed and expanded. The rating icon
 * comes from the overall score through fixed cut points.
 */
package com.bridetia.core.hotel.review;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.util.StringUtils;
import com.bridetia.core.widget.EllipsisTypefaceTextView;

public final class ReviewDetailsAdapter extends ArrayAdapter<ReviewDetailsResponse.ReviewDetail> {

    /**
     * Collapsed line count read from resources. ReviewToggleListener also compares the body's
     * current max lines against it to tell collapsed from expanded.
     */
    final int textLineCount;

    public ReviewDetailsAdapter(Context context) {
        // getView is overridden and inflates its own layout, so the base class is never asked to
        // inflate a row from a resource id.
        super(context, -1);
        textLineCount = context.getResources().getInteger(R.integer.card_preview_text_line_count);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only for a new row. Recycled rows come back with their
        // holder already in the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.review_details_item, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.rootView = (ViewGroup) convertView.findViewById(
                    R.id.review_details_item_viewgroup_root);
            holder.titleText = (TextView) convertView.findViewById(
                    R.id.review_details_item_textview_title);
            holder.reviewByView = (ReviewByView) convertView.findViewById(
                    R.id.review_details_item_reviewbyview);
            holder.toggleContainer = (ViewGroup) convertView.findViewById(
                    R.id.review_details_item_viewgroup_toggle);
            holder.toggleLabel = (TextView) convertView.findViewById(
                    R.id.review_details_item_textview_toggle_label);
            holder.bodyText = (EllipsisTypefaceTextView) convertView.findViewById(
                    R.id.review_details_item_textview_body);
            holder.ratingIcon = (ImageView) convertView.findViewById(
                    R.id.review_details_item_imageview_rating_icon);

            convertView.setTag(holder);
        }

        ReviewDetailsResponse.ReviewDetail review = getItem(position);

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Sum the paddings between the body text and the list to find the width available for the text
        View view = holder.bodyText;
        // The list's own padding is the starting value, because the loop below stops at the list
        // and never adds it.
        Rect paddingOffsets = new Rect(parent.getPaddingLeft(),
                parent.getPaddingTop(),
                parent.getPaddingRight(),
                parent.getPaddingBottom());
        // The walk starts at the body text itself. A freshly inflated row is not yet attached,
        // since inflate was called without attaching, so there the climb ends at null after the
        // row root.
        while (view != null && view != parent) {
            paddingOffsets.top += view.getPaddingTop();
            paddingOffsets.bottom += view.getPaddingBottom();
            paddingOffsets.left += view.getPaddingLeft();
            paddingOffsets.right += view.getPaddingRight();
            view = (View) view.getParent();
        }
        // Example: list width 400, list padding 16 on each side, row padding 8 on each side and
        // body padding 0 give 400 - 24 - 24 = 352.
        int width = parent.getWidth() - paddingOffsets.left - paddingOffsets.right;
        boolean hasEllipsised = holder.bodyText.willEllipsize(review.text, width, textLineCount);
        holder.toggleContainer.setVisibility(hasEllipsised ? View.VISIBLE : View.GONE);
        // The label and max lines are reset to collapsed on every bind, because a recycled row may
        // still hold the expanded state of another review.
        holder.toggleLabel.setText(getContext().getString(R.string.general_show_more));
        holder.bodyText.setMaxLines(textLineCount);
        holder.bodyText.setText(review.text);
        // A new listener is made per bind so that it acts on this row's holder.
        holder.toggleContainer.setOnClickListener(new ReviewToggleListener(this, holder));

        // Map the overall score to a rating band: 3 excellent, 2 good, 1 poor, 0 none
        float overall = review.ratingDetails.overall;
        // getRatingBand is not used here. For example, 4.9 gives band 2 and 5.0 gives band 3.
        int rating = 0;
        // Scores below 1 keep band 0.
        if (overall >= 5.0F) {
            rating = 3;
        } else if (overall >= 3.0F) {
            rating = 2;
        } else if (overall >= 1.0F) {
            rating = 1;
        }
        holder.ratingIcon.setImageResource(RatingUtils.getRatingIcon(rating));
        holder.titleText.setText(review.title);

        ReviewByView reviewByView = holder.reviewByView;
        String by = review.by;
        String date = DateFormatter.formatMonthYear(review.date);
        // A blank or missing author falls back to the localized anonymous-user string.
        reviewByView.reviewerName = StringUtils.isBlank(by)
                ? reviewByView.getContext().getString(R.string.review_details_anonymous_user)
                : by;
        reviewByView.stayedIn = date;
        // reviewerName and stayedIn are assigned as plain fields, so a layout pass is requested for the
        // view to pick them up.
        reviewByView.requestLayout();
        return convertView;
    }

    /**
     * Views of one row, looked up once and shared with ReviewToggleListener, which changes
     * bodyText and toggleLabel.
     */
    static final class ViewHolder {

        ViewGroup rootView;

        TextView titleText;

        ReviewByView reviewByView;

        EllipsisTypefaceTextView bodyText;

        ViewGroup toggleContainer;

        TextView toggleLabel;

        ImageView ratingIcon;
    }
}
