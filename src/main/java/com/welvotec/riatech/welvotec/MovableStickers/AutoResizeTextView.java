/*
 * Shrinks the text to the largest size that fits. It does this by binary search between 8 px and
 * the last size asked for, and runs the search again whenever the text or the view's size changes.
 */
package com.welvotec.riatech.welvotec.MovableStickers;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text view whose text size is the largest, up to the size last set, at which the text fits
 * its bounds within its maximum number of lines.
 */
public class AutoResizeTextView extends TextView {
    private static final float MIN_TEXT_SIZE = 8;
    /**
     * This is the ceiling of the search, in pixels. Only the public setTextSize changes it, so an
     * automatic shrink never lowers it.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // getTextSize reports pixels whatever unit was passed, so the ceiling uses the same unit
        // as the search.
        maxTextSize = getTextSize();
        resizeText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeText();
    }

    private void resizeText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        // Before the first layout the width and height are zero, so nothing resizes until
        // onSizeChanged gives real bounds.
        if (width <= 0 || height <= 0 || text == null || text.length() == 0) {
            return;
        }
        float low = MIN_TEXT_SIZE;
        float high = maxTextSize;
        // The loop stops once the bounds are within 1 px. For a max of 40, the mids run 24, then
        // 32 or 16, and so on, about five fits calls.
        while (high - low > 1) {
            float mid = (low + high) / 2;
            if (fits(text, mid, width, height)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // This calls super so the ceiling stays put. high is tried first because the loop only
        // ever tested mids. If maxTextSize is below 8 the loop never runs, and 8 is used unless
        // maxTextSize fits.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fits(text, high, width, height) ? high : low);
    }

    private boolean fits(CharSequence text, float size, int width, int height) {
        // The paint is copied so measuring does not change the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getLineCount() <= getMaxLines() && layout.getHeight() <= height;
    }
}
