// Stand-in for TourGuide's Pointer: a dot that TourGuide.playOn places on its view, by the given Gravity.
package tourguide.tourguide;

import android.view.Gravity;

public class Pointer {
    int gravity = Gravity.CENTER;

    public Pointer setGravity(int gravity) {
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.CENTER_VERTICAL;
        }
        this.gravity = gravity;
        return this;
    }
}
