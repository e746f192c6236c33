/*
 * Draws count dots in a horizontal row centred in the view, with the current one white and the
 * rest gray. setCount resets current to 0, and both setters call invalidate so the next onDraw
 * shows the change.
 */
package com.taltanix.daijia.consumer.gxjindunclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots under the advert pager: one dot per page, the current one filled.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        current = 0;
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 3f;
        float gap = radius * 3;
        // Centre of the first dot. For example, height 30 gives radius 10 and centre spacing 30;
        // with width 200 and count 3, x = (200 − 60) / 2 = 70, so the dots sit at 70, 100 and 130.
        // Count 0 draws nothing.
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
