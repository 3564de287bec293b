/*
 * A RatingBar fixed at five stars that moves in whole steps and takes touch input, whichever
 * constructor builds it.
 */
package com.dallevex.niko.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** The five whole stars of the rating prompt. */
public class StarRatingBar extends RatingBar {

    public StarRatingBar(Context context) {
        this(context, null);
    }

    public StarRatingBar(Context context, AttributeSet attrs) {
        // The platform rating bar style gives the default look when the view is inflated from XML
        // without a style.
        this(context, attrs, android.R.attr.ratingBarStyle);
    }

    public StarRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNumStars(5);
        setStepSize(1f);
        setIsIndicator(false);
    }
}
