/*
 * Draws a centred row of count dots and highlights the dot for the pager's current page.
 * setViewPager stores the count, resets the highlight to dot 0 and registers this view as a
 * page-change listener. onPageSelected updates the highlighted index and redraws. Only page
 * selection moves the highlight; scroll callbacks do nothing.
 */
package com.galtevik.fujie.cardbannermodel.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.galtevik.fujie.cardbannermodel.util.DensityUtil;

/**
 * A row of dots under the banner, one per page; the current page's dot is pink, the others grey.
 */
public class ViewPagerIndicator2 extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;

    public ViewPagerIndicator2(Context context) {
        super(context);
    }

    public ViewPagerIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerIndicator2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Follows the pager's page changes; count is the number of dots. */
    public void setViewPager(ViewPager viewPager, int count) {
        this.count = count;
        this.selected = 0;
        // Removing the listener first stops a repeated call from registering the same listener
        // twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setViewPager supplies a positive count.
        if (count <= 0) {
            return;
        }
        float radius = DensityUtil.dip2px(getContext(), 3);
        float gap = DensityUtil.dip2px(getContext(), 8);
        // Width of the whole row. At density 2 the radius is 6 and the gap is 16, so 5 dots give
        // 5*12 + 4*16 = 124 px, and the first centre is at (getWidth() - 124)/2 + 6.
        float width = count * radius * 2 + (count - 1) * gap;
        float x = (getWidth() - width) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? 0xFFFF697E : 0xFFCCCCCC);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo maps a larger position back onto a dot, so position 7 with 5 dots highlights
        // dot 2.
        selected = count > 0 ? position % count : 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
