/*
 * A RelativeLayout wrapper that finds its child ImageView by id once inflation ends, then lets
 * callers set or read that image.
 */
package com.norbelor.launcher.theme.ic.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norbelor.launcher.theme.res.R;

public class IndexOverviewItem extends RelativeLayout {
    private ImageView image;

    public IndexOverviewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexOverviewItem(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only after inflation, so image stays null until this runs. Calling
        // setImage before then throws a NullPointerException.
        image = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImage(Bitmap bitmap) {
        // The bitmap is applied directly, with no null or recycled-state check.
        image.setImageBitmap(bitmap);
    }

    public ImageView getImage() {
        return image;
    }
}
