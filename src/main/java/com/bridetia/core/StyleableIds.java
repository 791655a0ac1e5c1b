package com.bridetia.core;

import com.asiarooms.R;

/**
 * Attribute arrays of the custom views, read with obtainStyledAttributes and then by index: the
 * index of each attribute is its position in the array (see res/values/attrs.xml).
 */
public final class StyleableIds {

    public static final class FormStyleables {

        /** errorBackground */
        public static final int[] FormLayout = {R.attr.errorBackground};

        /** ratingMax, ratingOn, ratingOff, ratingSpacing */
        public static final int[] RatingView = {R.attr.ratingMax, R.attr.ratingOn, R.attr.ratingOff,
                R.attr.ratingSpacing};

        /** bubbleWidth, bubbleHeight, iconWidth, iconHeight */
        public static final int[] UserRating = {R.attr.bubbleWidth, R.attr.bubbleHeight,
                R.attr.iconWidth, R.attr.iconHeight};

        /** scoreName, scoreIcon */
        public static final int[] ReviewScore = {R.attr.scoreName, R.attr.scoreIcon};

        /** startCollapsed, titleTextSize, titleTopPadding, usernameTopMargin */
        public static final int[] LoginView = {R.attr.startCollapsed, R.attr.titleTextSize,
                R.attr.titleTopPadding, R.attr.usernameTopMargin};

        /** featureTitle, featureAssetFile */
        public static final int[] FeatureFilter = {R.attr.featureTitle, R.attr.featureAssetFile};

        /**
         * codeTypeface, codeTextSize, codeTextColor, valueTypeface, valueTextSizeHorizontal,
         * valueTextSizeVertical, valueTextColor, codeMargin, priceOrientation, priceGravity,
         * allowStacking, useStaticLayout, strikeThrough
         */
        public static final int[] PriceLabel = {R.attr.codeTypeface, R.attr.codeTextSize,
                R.attr.codeTextColor, R.attr.valueTypeface, R.attr.valueTextSizeHorizontal,
                R.attr.valueTextSizeVertical, R.attr.valueTextColor, R.attr.codeMargin,
                R.attr.priceOrientation, R.attr.priceGravity, R.attr.allowStacking,
                R.attr.useStaticLayout, R.attr.strikeThrough};
    }
}
