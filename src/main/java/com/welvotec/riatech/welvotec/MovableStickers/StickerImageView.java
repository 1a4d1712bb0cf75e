package com.welvotec.riatech.welvotec.MovableStickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Sticker whose main view is an image view, created lazily on first request.
 */
public class StickerImageView extends StickerView {
    private ImageView iv_main;

    public StickerImageView(Context context) {
        super(context);
    }

    @Override
    public View getMainView() {
        // StickerView's constructor calls this before this class's fields are initialized. So
        // iv_main is created here and must keep having no initializer, or the view created here
        // would be lost.
        if (iv_main == null) {
            iv_main = new ImageView(getContext());
        }
        return iv_main;
    }

    public void setImageBitmap(Bitmap bitmap) {
        // iv_main exists by now because the StickerView constructor already asked for the main
        // view.
        iv_main.setImageBitmap(bitmap);
    }

    /**
     * Hides or shows the border and handles at once, so isHidden answers for the call right away.
     */
    public void setControlItemsHidden(boolean isHidden) {
        setControlsVisible(!isHidden);
    }

    public boolean isHidden() {
        return !isControlsVisible();
    }
}
