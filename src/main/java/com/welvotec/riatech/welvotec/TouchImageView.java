package com.welvotec.riatech.welvotec;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo view of the crop screen (activity_image_crop); the screen drives it through the
 * ImageView members alone.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    /**
     * Layout inflation of activity_image_crop uses this constructor.
     */
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
