/*
 * Turns a vertical LinearLayout into a two-child expander: the first child is a header that
 * toggles on click and the second is the content that slides open or shut. setupViews finds both
 * children on each layout pass and wires the header. onExpandClick starts the height animation and
 * flips expanded, and the listener then hears the new state. The static expand and collapse
 * animate a view's layout height between closed and its full measured height.
 */
package com.pellafen.app.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class ExpandableLayout extends LinearLayout {

    public View expandView;
    public View contentView;

    public interface OnExpandCollapseListener {
        void onExpandChanged(boolean more);
    }

    /**
     * Starts false, so the content begins GONE on the first layout pass.
     */
    public boolean expanded = false;

    public OnExpandCollapseListener listener;

    public ExpandableLayout(Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public View getContentView() {
        return contentView;
    }

    public View getExpandView() {
        return expandView;
    }

    public final void init() {
        setOrientation(LinearLayout.VERTICAL);
        // The listener is never removed, so setupViews runs on every layout pass and re-applies
        // content visibility from expanded whenever no content animation is running.
        getViewTreeObserver().addOnGlobalLayoutListener(ExpandableLayout.this::setupViews);
    }

    public void setOnClickExpandCollapseListener(OnExpandCollapseListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the animation from the current state and only then flips expanded, so the listener
     * gets the state being moved to: true after an expand.
     */
    public final void onExpandClick(View v) {
        if (expanded) {
            collapse(contentView);
        } else {
            expand(contentView);
        }

        expanded = !expanded;
        if (listener != null) {
            listener.onExpandChanged(expanded);
        }
    }

    public final void setupViews() {
        expandView = getChildAt(0);
        contentView = getChildAt(1);

        if (expandView != null && contentView != null) {

            expandView.setVisibility(View.VISIBLE);
            Animation running = contentView.getAnimation();
            if (running == null || running.hasEnded()) {
                contentView.setVisibility(expanded ? View.VISIBLE : View.GONE);
            }

            expandView.setOnClickListener(ExpandableLayout.this::onExpandClick);
        } else {

            // If something is missing, fill in what we think is missing!
            if (contentView != null) {
                // In this branch the header is absent, so the content stays visible with nothing
                // to toggle it.
                contentView.setVisibility(View.VISIBLE);
            }
            if (expandView != null) {
                // In this branch there is no content, so the header is hidden.
                expandView.setVisibility(View.GONE);
            }
        }
    }

    public static void expand(final View v) {
        View parent = (View) v.getParent();
        // Measures at the parent's inner width with unbounded height to learn the full content
        // height; a parent not yet laid out gives width 0.
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The view starts 1 pixel tall before being made visible, then each frame sets a fraction
        // of the target; the last frame switches to WRAP_CONTENT so later content changes still
        // resize it.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height =
                        interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        // For example, a 300 px target at density 3 lasts 100 ms.
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Starts from the last measured height; each frame shrinks the layout height linearly, and
        // the last frame sets GONE instead of 0, leaving the height at its previous frame value
        // until expand resets it.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    layoutParams.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }
}
