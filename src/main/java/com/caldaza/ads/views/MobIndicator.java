/*
 * Builds one dot per item and marks one as current: setNumberOfItem must come before initialize,
 * and updatePosition then moves the selection as pages change.
 */
package com.caldaza.ads.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldaza.ads.R;
import com.caldaza.ads.utils.Utils;

/**
 * A row of dots, one per page; the dot of the shown page is selected and drawn orange.
 */
public class MobIndicator extends LinearLayout {
    private int numberOfItem;

    public MobIndicator(Context context) {
        super(context);
    }

    public MobIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberOfItem(int numberOfItem) {
        this.numberOfItem = numberOfItem;
    }

    /**
     * Builds the dots, the first one selected.
     */
    public void initialize() {
        // Clearing first keeps a second initialize from adding a second set of dots; a count of
        // zero leaves the row empty.
        removeAllViews();
        // The 3 dp margin on each side leaves 6 dp between dots; at density 2 that is 6 px per
        // side.
        int margin = Utils.dpToPx(getContext(), 3);
        for (int i = 0; i < numberOfItem; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        updatePosition(0);
    }

    public void updatePosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView dot = (ImageView) getChildAt(i);
            // A position outside the dots leaves all of them inactive.
            dot.setSelected(i == position);
            dot.setImageResource(i == position ? R.drawable.indicator_orange : R.drawable.indicator_inactive);
        }
    }
}
