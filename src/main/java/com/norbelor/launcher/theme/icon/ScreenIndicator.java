/*
 * Row of page dots that marks one as selected and reports taps on another dot to a
 * ProgressListener. setup rebuilds all dots and may prepend a head item at child 0, which shifts
 * child positions one past page indexes. A dot's look comes from selectedDrawable or
 * normalDrawable when set, otherwise from its drawable level: 0 normal, 1 selected, 2 head.
 */
package com.norbelor.launcher.theme.icon;

import com.norbelor.scene3d.utils.DisplayUtils;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbelor.launcher.theme.res.R;

public class ScreenIndicator extends LinearLayout implements View.OnClickListener {
    
    private ProgressListener listener;
    
    private LayoutInflater inflater;
    
    private int currentIndex;
    
    private Drawable selectedDrawable;
    
    private Drawable normalDrawable;
    
    private boolean hasHeadIndicator;

    public ScreenIndicator(Context context) {
        super(context);
        hasHeadIndicator = false;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ScreenIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        hasHeadIndicator = false;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setup(int count, int selectedIndex, ProgressListener listener) {
    	setup(count, selectedIndex, listener, false);
    }
    
    public void setup(int count, int selectedIndex, ProgressListener listener, boolean hasHeadIndicator) {
        this.hasHeadIndicator = hasHeadIndicator;
        this.currentIndex = selectedIndex;
        this.listener = listener;

        // Existing children, head item included, are discarded, so setup can be called again with
        // a new count.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            addIndicatorItem();
        }
        
        // Runs before the head item is added, so at this point selectedIndex is both the child
        // index and the page index.
        if (selectedIndex < count) {
            updateIndicatorState((ImageView)this.getChildAt(selectedIndex), true);
        }
        
        if(hasHeadIndicator) {
            addHeadIndicator();         
        }
    }

    private void addIndicatorItem() {
        int itemCount = getChildCount();
        ImageView indicator = (ImageView) inflater.inflate(R.layout.screen_indicator_item, this, false);
        updateIndicatorState(indicator, false);
        // The tag is the child count before adding, i.e. the page index; since tags are set before
        // any head item exists, they stay page indexes after it is inserted at 0.
        indicator.setTag(itemCount);
        indicator.setOnClickListener(this);
        addView(indicator);
    }
    
    private void addHeadIndicator() {
        ImageView indicator = (ImageView) inflater.inflate(R.layout.screen_indicator_item, this, false);
        if(indicator.getDrawable() != null) {
            // Level 2 marks the head item; it gets no tag or click listener, so tapping it never
            // reports progress.
            indicator.getDrawable().setLevel(2);
        }
        addView(indicator, 0);
        int padding = DisplayUtils.dpToPx(getContext(), 3.5f);
        indicator.setPadding(padding, padding, padding, padding);
    }

    private void updateIndicatorState(ImageView indicator, boolean selected) {
        if (selected) {
            if(selectedDrawable != null) {
            	indicator.setImageDrawable(selectedDrawable);
            }else if(indicator.getDrawable() != null) {
                indicator.getDrawable().setLevel(1);
            }
        } else {
            if(normalDrawable != null) {
            	indicator.setImageDrawable(normalDrawable);
            } else if(indicator.getDrawable() != null) {
                indicator.getDrawable().setLevel(0);
            }
        }
        int padding = DisplayUtils.dpToPx(getContext(), 3.5f);
        indicator.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void onClick(View view) {
        // Only a tap on a different page's dot notifies the listener, which setup must have set
        // before any click.
        int newScreen = (Integer) view.getTag();
        if (currentIndex != newScreen) {
            this.listener.onProgress(newScreen);
        }
    }

    public void setCurrentIndex(int index) {
        int indicatorCount = this.getChildCount();

        // Bounds use the child count, which includes the head item when present.
        if (index < 0 || index >= indicatorCount) {
            return;
        }

        // An out-of-range current index, e.g. after setup with a selectedIndex past the count,
        // always redraws; otherwise only a real change does.
        if (currentIndex < 0 || currentIndex >= indicatorCount) {
            moveSelection(index);
        } else if(currentIndex != index) {
            moveSelection(index);
        }
    }

    private void moveSelection(int to) {
        final int indicatorCount = this.getChildCount();
        ImageView indicator;
        for (int i = 0; i < indicatorCount; i++) {
        	if(hasHeadIndicator && 0 == i)
        		continue;
            indicator = (ImageView) this.getChildAt(i);
            indicator.clearAnimation();
            // With a head item, page to sits at child to+1; e.g. to=2 highlights child 3, and
            // child 0 is skipped so it keeps level 2.
            updateIndicatorState(indicator, i == to + (hasHeadIndicator ? 1 : 0));
        }
        
        // currentIndex keeps the page index, not the child index.
        currentIndex = to;
        this.invalidate();
    }
}
