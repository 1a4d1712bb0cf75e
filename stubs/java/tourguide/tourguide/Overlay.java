// Stand-in for TourGuide's Overlay: the colour laid over the activity while a tour step shows; with disableClick(true)
// it takes the touches that miss the step's view. The style is accepted; the layer is drawn plain (no cut-out).
package tourguide.tourguide;

import android.graphics.Color;
import android.view.View;

public class Overlay {

    public enum Style {
        Circle
    }

    int backgroundColor = Color.parseColor("#55000000");
    boolean disableClick;
    View.OnClickListener onClickListener;

    public Overlay disableClick(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    public Overlay setStyle(Style style) {
        return this;
    }

    public Overlay setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
