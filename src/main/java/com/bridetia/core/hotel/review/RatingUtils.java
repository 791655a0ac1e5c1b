/*
 * Maps a rating and its count to a band from 0 to 3, and maps a band to a small review icon
 * drawable. A count of zero or below gives band 0 whatever the rating is.
 */
package com.bridetia.core.hotel.review;

import com.asiarooms.R;

public final class RatingUtils {

    // Rating bands: 0 none, 1 poor, 2 good, 3 excellent
    public static final int getRatingBand(float rating, int ratingCount) {

        if (ratingCount > 0) {
            // Both bounds are strict, so 33 and 66 land in band 2, 32.9 in band 1 and 66.1 in band
            // 3.
            if (rating < 33) return 1;
            if (rating > 66) return 3;
            return 2;
        }
        else {
            return 0;
        }
    }

    public static final int getRatingIcon(int ratingBand) {

        switch (ratingBand) {
            case 3:
                return R.drawable.hotel_details_review_icon_excellent_small;
            case 2:
                return R.drawable.hotel_details_review_icon_good_small;
            case 1:
                return R.drawable.hotel_details_review_icon_bad_small;
            default:
                // Band 0 and any value outside 1 to 3 get the sleep icon.
                return R.drawable.hotel_details_review_icon_sleep_small;
        }
    }
}
