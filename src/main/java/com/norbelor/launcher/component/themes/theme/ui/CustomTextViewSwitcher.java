/*
 * Draws one string as a centered, wrapped StaticLayout in white 18dp text, measured to fit the
 * text plus padding. The layout is rebuilt whenever the text or the view width changes. onDraw
 * then centers it vertically using the font's single-line height.
 */
package com.norbelor.launcher.component.themes.theme.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.norbelor.scene3d.utils.DisplayUtils;

public class CustomTextViewSwitcher extends View {
    
    private String text = "";
    
    private TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    
    private StaticLayout layout;
    
    public CustomTextViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);  
        paint.setTextSize(DisplayUtils.dpToPx(getContext(), 18.0f));
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        int desiredWidth = 0;
        // Height covers one line only (font bottom minus top), so text that wraps into more lines
        // draws taller than the measured size.
        int desiredHeight = (int) measureTextHeight(paint);
        
        // 根据我们自己的布局要求加上间隔大小，四个方向均如此
        desiredHeight += getPaddingTop() + getPaddingBottom();
        
        if(text != null){
            // Desired width is the unwrapped text width; e.g. 200px of text with 10px padding on
            // each side gives 220px before resolveSize applies the parent's limit.
            desiredWidth += paint.measureText(text);
        }
        desiredWidth += getPaddingLeft() + getPaddingRight();
        
        // Measure Width
        int width = resolveSize(desiredWidth, widthMeasureSpec);
        
        // Measure Height
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        
        setMeasuredDimension(width, height);        
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.text != null) {
            // The layout spans the full width w, padding included, and draws from x 0, so
            // horizontal padding does not shift the text.
            layout = new StaticLayout(this.text, paint, w, Layout.Alignment.ALIGN_CENTER, 1.0f, 0, true);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if(layout != null){
            // Centers one line in the padded area: with height 100, top and bottom padding 10 and
            // line height 30, y is (100-10-10-30)*0.5+10 = 35.
            final float y = (getHeight() - getPaddingBottom() - getPaddingTop() - measureTextHeight(paint))*0.5f + getPaddingTop();
            canvas.save();
            canvas.translate(0, y);            
            layout.draw(canvas);
            canvas.restore();
        }
    }
    
    public void setText(String text, boolean requestLayout) {
    	if (text == null) {
    		this.layout = null;
    	}
    	// A null text always resets the view; a string equal to the current text returns without
    	// rebuilding, invalidating or requesting layout.
    	if (text == null || this.text == null || !text.equals(this.text)) {
    		this.text = text;
    		if (this.text != null) {
    			// Before the first layout pass getWidth() is 0; onSizeChanged rebuilds the layout
    			// once the real width is known.
    			layout = new StaticLayout(this.text, paint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, true);
    		}
    		if(requestLayout){
    			requestLayout();
    		}else{
    			invalidate();
    		}
    	}
    }
    
    public void setText(int stringId, boolean requestLayout) {
    	setText(getResources().getString(stringId), requestLayout);
    }
    
    public void setText(String text) {
    	setText(text, true);
    }
    
    public void setText(int stringId) {
    	setText(stringId, true);
    }
    
    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }
    
    public int getTextColor() {
    	return paint.getColor();
    }
    
    private float measureTextHeight(Paint paint)
    {
        Paint.FontMetrics fm = new Paint.FontMetrics();
        paint.getFontMetrics(fm);
        return fm.bottom - fm.top;
    }

	public String getText() {
		return text;
	}
}
