package com.welvotec.riatech.welvotec.updated;

import android.graphics.Matrix;

public class Util {

    /**
     * Maps camera face coordinates, (-1000, -1000) to (1000, 1000), onto a view of the given size
     * showing the preview turned by displayOrientation, mirrored for a front camera.
     */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation,
                                     int viewWidth, int viewHeight) {
        // Mirror first, then rotate, both about the origin, so a front camera's flip happens
        // before the preview is turned.
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        // The 2000-unit span is fitted to the view, then shifted to its centre: on a 1000-wide
        // view, x 1000 becomes 500, then 1000.
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }
}
