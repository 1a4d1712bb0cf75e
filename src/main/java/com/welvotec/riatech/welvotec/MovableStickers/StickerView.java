/*
 * Places a subclass's main view inside a frame, inset by half a handle on each side. It puts a
 * delete handle on one corner and a resize handle on the opposite one, and draws a white border
 * along the inset. Dragging the frame and dragging the resize handle share lastX and lastY, in raw
 * screen coordinates. The first changes the frame's position and the second its layout size.
 */
package com.welvotec.riatech.welvotec.MovableStickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvotec.riatech.welvotec.R;

/**
 * A frame around the main view of a subclass: dragging the sticker moves it, the bottom right
 * handle resizes it and the top left handle removes it from its parent. Touching the sticker shows
 * the border and handles again after they were hidden.
 */
public abstract class StickerView extends FrameLayout {

    private ImageView iv_scale;
    private ImageView iv_delete;
    private Paint borderPaint;
    private int margin;
    private boolean controlsVisible;
    /**
     * Holds the last touch position, updated on every event, so each move applies only the change
     * since the one before.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Handles are 30 dp. At density 2 that is 60 px with a 30 px margin, so each handle's
        // centre sits on a corner of the border.
        int handleSize = (int) (30 * context.getResources().getDisplayMetrics().density);
        margin = handleSize / 2;
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);

        LayoutParams mainParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainParams.setMargins(margin, margin, margin, margin);
        // getMainView runs inside this constructor, before the subclass's constructor body and
        // field initializers. It must therefore build its view on demand rather than rely on
        // subclass fields.
        addView(getMainView(), mainParams);

        iv_delete = new ImageView(context);
        iv_delete.setImageResource(R.drawable.sticker_delete);
        addView(iv_delete, new LayoutParams(handleSize, handleSize, Gravity.TOP | Gravity.START));
        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(StickerView.this);
                }
            }
        });

        iv_scale = new ImageView(context);
        iv_scale.setImageResource(R.drawable.sticker_scale);
        addView(iv_scale, new LayoutParams(handleSize, handleSize, Gravity.BOTTOM | Gravity.END));
        iv_scale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Non-positive params mean MATCH_PARENT or WRAP_CONTENT, so the measured size
                    // is used as the start instead.
                    int width = params.width > 0 ? params.width : getWidth();
                    int height = params.height > 0 ? params.height : getHeight();
                    // The frame never gets smaller than two handles across, which is 120 px at
                    // density 2.
                    params.width = Math.max(4 * margin, width + (int) (event.getRawX() - lastX));
                    params.height = Math.max(4 * margin, height + (int) (event.getRawY() - lastY));
                    setLayoutParams(params);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Consuming the event keeps this handle's moves from also dragging the frame.
                return true;
            }
        });
        // This must come after both handles exist, since setControlsVisible sets their visibility.
        setControlsVisible(true);
    }

    public abstract View getMainView();

    /**
     * This frame has no flip control.
     */
    public View getImageViewFlip() {
        return null;
    }

    protected void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        iv_scale.setVisibility(visible ? VISIBLE : GONE);
        iv_delete.setVisibility(visible ? VISIBLE : GONE);
        // Redrawing lets dispatchDraw add or drop the border to match.
        invalidate();
    }

    protected boolean isControlsVisible() {
        return controlsVisible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press brings hidden controls back; it never hides them.
            setControlsVisible(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Raw coordinates are needed because moving the view shifts its own coordinate space
            // under the finger.
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Returning true for the down event is what delivers the moves that follow to this view.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (controlsVisible) {
            // The border is drawn after the children, so it lies over the main view on the same
            // inset.
            canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, borderPaint);
        }
    }
}
