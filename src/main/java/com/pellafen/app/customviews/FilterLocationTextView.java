/*
 * Extends FilterTextView with a location icon at the start edge whose taps go to a
 * LocationIconListener. The icon is first drawn after the first layout. It is tinted with the
 * primary colour while the clear icon is hidden, and drawn white beside the clear icon while that
 * icon is shown. Touches in the start area are handled before the parent's clear-icon check.
 */
package com.pellafen.app.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.pellafen.app.R;

public class FilterLocationTextView extends FilterTextView {

    public interface LocationIconListener {
        void onLocationIconClick();
    }

    public static final int locationIcon = R.drawable.ic_my_location_black_24dp;

    public LocationIconListener locationListener;

    public FilterLocationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FilterLocationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs, defStyle);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch within the left compound padding, which spans the padding, the start icon and
        // its drawable padding, counts as an icon tap; returning false leaves it unconsumed and
        // skips the clear-icon check.
        if (isLocationIconTouched(event)) {
            if (locationListener != null) {
                locationListener.onLocationIconClick();
            }
            return false;
        }
        return super.onTouchEvent(event);
    }

    public final void init(AttributeSet attrs, int defStyle) {
        setCompoundDrawablePadding(20);

        // Deferred to the first layout because createLocationIcon sizes the icon from the measured
        // height, which is 0 before then; the listener removes itself so this runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setClearIconVisible(false);
            }
        });
    }

    public void setOnLocationIconListener(LocationIconListener listener) {
        locationListener = listener;
    }

    @Override
    public void setClearIconVisible(boolean visible) {
        // The parent call always installs the clear icon first, so the visible branch can reuse
        // its end drawable next to a white location icon; the hidden branch then replaces
        // everything with the primary-tinted location icon alone.
        super.setClearIconVisible(true);

        if (visible) {
            Drawable right = createLocationIcon(false);
            Drawable left = getCompoundDrawables()[2];

            setCompoundDrawables(right, null, left, null);
        } else {
            Drawable left = createLocationIcon(true);
            setCompoundDrawables(left, null, null, null);
        }
    }

    public final Drawable createLocationIcon(final boolean primary) {
        Drawable left = ContextCompat.getDrawable(getContext(), locationIcon);
        DrawableCompat.setTint(left, ContextCompat.getColor(getContext(), primary ? R.color.colorPrimary : android.R.color.white));
        left.setBounds(0,
                0,
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        return left;
    }

    public final boolean isLocationIconTouched(final MotionEvent event) {
        final int x = (int) event.getX();

        return x <= getCompoundPaddingLeft();
    }
}
