/*
 * A sticker that shows one line of white, centred, auto-resizing text with a black shadow.
 * getMainView builds the text view on its first call and returns the cached view after that.
 * getText and setText only act once that view exists.
 */
package com.welvotec.riatech.welvotec.MovableStickers;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class StickerTextView extends StickerView {
    private AutoResizeTextView tv_main;

    public StickerTextView(Context context) {
        super(context);
    }

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Converts pixels to scaled pixels by dividing by the display's scaledDensity. For example, 60
     * px at a scaledDensity of 3 gives 20 sp.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px/scaledDensity;
    }
    @Override
    protected void setControlsVisible(boolean visible) {
        super.setControlsVisible(visible);
    }
    @Override
    public View getMainView() {
        if (tv_main != null) {
            return tv_main;
        }
        tv_main = new AutoResizeTextView(getContext());
        tv_main.setTextColor(Color.WHITE);
        tv_main.setGravity(Gravity.CENTER);
        // setTextSize with a single argument uses sp, so the text starts at 400 sp.
        tv_main.setTextSize(400);
        tv_main.setShadowLayer(4.0f, 0.0f, 0.0f, Color.BLACK);
        tv_main.setMaxLines(1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        tv_main.setLayoutParams(params);
        // getImageViewFlip can return null, so it is checked before the flip control is hidden for
        // text stickers.
        if (getImageViewFlip() != null) {
            getImageViewFlip().setVisibility(GONE);
        }

        return tv_main;
    }

    /**
     * Returns null, not an empty string, until getMainView has created the text view.
     */
    public String getText() {
        if (tv_main != null) {
            return tv_main.getText().toString();
        } else {
            return null;
        }
    }

    /**
     * Text set before getMainView has created the view is dropped, not stored.
     */
    public void setText(String text) {
        if (tv_main != null) {
            tv_main.setText(text);
        }
    }
}
