/*
 * Pauses and resumes Glide image requests as a RecyclerView's scroll state changes, then forwards
 * every callback to an optional wrapped listener. Dragging pauses requests when pauseOnScroll is
 * set, settling pauses them when pauseOnSettling is set, and returning to idle resumes them. An
 * exception from Glide is printed and does not stop the forwarding.
 */
package com.welvotec.riatech.welvotec.GalleryChooser;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class GlideRecyclerPauseOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * May be null; both callbacks check it before forwarding.
     */
    private final RecyclerView.OnScrollListener externalListener;
    private final boolean pauseOnScroll;
    private final boolean pauseOnSettling;
    /**
     * Glide's request manager is looked up from this activity on each state change.
     */
    private Activity activity;

    public GlideRecyclerPauseOnScrollListener(Activity activity, boolean pauseOnScroll, boolean pauseOnSettling) {
        this(activity, pauseOnScroll, pauseOnSettling, null);
    }

    public GlideRecyclerPauseOnScrollListener(Activity activity, boolean pauseOnScroll, boolean pauseOnSettling, RecyclerView.OnScrollListener customListener) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnSettling = pauseOnSettling;
        this.externalListener = customListener;
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Idle resumes even when nothing was paused, so the two flags only decide when pausing
        // happens.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && this.pauseOnSettling) {
                    try {
                        Glide.with(this.activity).pauseRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (this.pauseOnScroll) {
                try {
                    Glide.with(this.activity).pauseRequests();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            try {
                Glide.with(this.activity).resumeRequests();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        // Forwarding comes after Glide is paused or resumed, for every state.
        if (this.externalListener != null) {
            this.externalListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Scroll deltas pass through unchanged; this class reacts only to state changes.
        if (this.externalListener != null) {
            this.externalListener.onScrolled(recyclerView, dx, dy);
        }
    }
}
