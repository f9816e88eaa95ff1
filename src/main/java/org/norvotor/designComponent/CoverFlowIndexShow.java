/*
 * Custom view that draws a row of dots on a background strip, centered in the view, with one dot
 * in a highlight color to show the current page. Attributes come from XML through setOwnAttributes
 * or from the setters. next and previous move the 1-based selection with wrap-around and trigger a
 * redraw.
 */
package org.norvotor.designComponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.norvotor.R;

public class CoverFlowIndexShow extends View {
    private float dotRadius;
    private int dotBackground;
    private int dotDefaultColor;
    private int dotSelectColor;
    private int dotNumbers;
    private int dotSelectIndex; // start from 1
    private Paint mPaint;
    private int dotPadding;
    private Context mContext;

    public float getDotRadius() {
        return dotRadius;
    }

    public void setDotRadius(float dotRadius) {
        this.dotRadius = dotRadius;
    }

    public int getDotBackground() {
        return dotBackground;
    }

    public void setDotBackground(int dotBackground) {
        this.dotBackground = dotBackground;
    }

    public int getDotDefaultColor() {
        return dotDefaultColor;
    }

    public void setDotDefaultColor(int dotDefaultColor) {
        this.dotDefaultColor = dotDefaultColor;
    }

    public int getDotSelectColor() {
        return dotSelectColor;
    }

    public void setDotSelectColor(int dotSelectColor) {
        this.dotSelectColor = dotSelectColor;
    }

    public int getDotNumbers() {
        return dotNumbers;
    }

    public void setDotNumbers(int dotNumbers) {
        this.dotNumbers = dotNumbers;
    }

    public int getDotSelectIndex() {
        return dotSelectIndex;
    }

    /**
     * postInvalidate lets this setter, and so next and previous, be called from a thread other
     * than the UI thread.
     */
    public void setDotSelectIndex(int dotSelectIndex) {
        this.dotSelectIndex = dotSelectIndex;
        postInvalidate();
    }

    public int getDotPadding() {
        return dotPadding;
    }

    public void setDotPadding(int dotPadding) {
        this.dotPadding = dotPadding;
    }


    public CoverFlowIndexShow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setOwnAttributes(context, attrs);
    }

    public CoverFlowIndexShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOwnAttributes(context, attrs);
    }

    /**
     * This constructor reads no attributes, so every field stays zero until the setters run, and
     * onDraw then draws no dots.
     */
    public CoverFlowIndexShow(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Attributes are read by position in the CoverFlowIndexShow styleable. The defaults are a
     * radius of 10 px, a transparent background, grey and white dots, 4 dots, selection 1 and
     * padding 4. The array is recycled in finally even if a read throws.
     */
    public void setOwnAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CoverFlowIndexShow);
        try {
            dotRadius = typedArray.getDimension(3, 10);
            dotBackground = typedArray.getColor(0, 0);
            dotDefaultColor = typedArray.getColor(1, 0xFF999999);
            dotSelectColor = typedArray.getColor(2, 0xFFFFFFFF);
            dotNumbers = typedArray.getInt(4, 4);
            dotSelectIndex = typedArray.getInt(5, 1);
            // Padding is read with getInt, not getDimension, so it is a raw pixel count with no
            // unit conversion.
            dotPadding = typedArray.getInt(6, 4);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * The background rectangle and the dots are centered on the view's full width and height,
     * which are named centX and centY.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float myRadius = dotRadius;
        // For radius 10, 4 dots and padding 4, the strip is 4*20 + 3*4 = 92 px wide and 20 px
        // tall.
        float width = myRadius * 2 * dotNumbers + (dotNumbers - 1) * dotPadding;
        float height = myRadius * 2;
        int centX = this.getWidth();
        int centY = this.getHeight();


        mPaint = new Paint();
        mPaint.setColor(dotBackground);
        mPaint.setAntiAlias(true);
        Rect back = new Rect();


        // In a 200x40 view this gives left 54, top 10, right 146 and bottom 30.
        back.top = (int) (centY - height) / 2;
        back.left = (int) (centX - width) / 2;
        back.right = (int) width + (int) (centX - width) / 2;
        back.bottom = (int) height + (int) (centY - height) / 2;

        canvas.drawRect(back, mPaint);

        for (int i = 1; i <= dotNumbers; i++) {
            if (i == dotSelectIndex) {
                mPaint.setColor(dotSelectColor);
                // The center x of dot i is (2i-1)*r + (i-1)*padding + left. With the numbers
                // above, dot 1 sits at 64 and dot 2 at 88. The y value centY / 2 uses integer
                // division.
                canvas.drawCircle((i * 2 - 1) * myRadius + (i - 1) * dotPadding + (centX - width) / 2, centY / 2, myRadius, mPaint);
            } else {
                mPaint.setColor(dotDefaultColor);
                canvas.drawCircle((i * 2 - 1) * myRadius + (i - 1) * dotPadding + (centX - width) / 2, centY / 2, myRadius, mPaint);
            }
        }

    }

    public void next() {
        // Wraps from the last dot to the first: with 4 dots, 4 becomes 1 and 2 becomes 3.
        // dotNumbers must be nonzero, or the modulo throws ArithmeticException.
        dotSelectIndex = dotSelectIndex % dotNumbers + 1;
        setDotSelectIndex(dotSelectIndex);
    }

    public void previous() {
        // Adding dotNumbers keeps the dividend non-negative: with 4 dots, 1 becomes (1-2+4)%4+1 =
        // 4 and 3 becomes 2.
        dotSelectIndex = (dotSelectIndex - 2 + dotNumbers) % dotNumbers + 1;
        setDotSelectIndex(dotSelectIndex);
    }
}
