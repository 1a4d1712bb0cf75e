// Stand-in for TourGuide's ToolTip: the description text that TourGuide.playOn shows beside its view.
package tourguide.tourguide;

import android.view.Gravity;
import android.view.animation.Animation;

public class ToolTip {
    String description = "";
    boolean shadow;
    int gravity = Gravity.BOTTOM;
    Animation enterAnimation;

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    /** Gravity.TOP shows the tooltip above the view, anything else below it. */
    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }
}
