/*
 * A single-line, centred, rounded text chip that can show a white clear icon at its end. The icon
 * follows the activated state. A touch at the end edge while it is shown calls the
 * ClearIconListener and hides it. Its visibility survives state saving through
 * ClearIconSavedState, and both setActivated and state restore go through the overridable
 * setClearIconVisible.
 */
package com.pellafen.app.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.pellafen.app.R;

public class FilterTextView extends AppCompatTextView {

    public interface ClearIconListener {
        void onClearIconClick();
    }

    public final boolean ready;

    public static final int clearIconRes = R.drawable.ic_cancel_grey600_24dp;

    public ClearIconListener clearIconListener;

    /**
     * Mirrors the last value given to setClearIconVisible and gates isClearIconTouched.
     */
    public boolean clearIconVisible = false;

    /**
     * When set, it is drawn at its intrinsic size in place of the generated white icon.
     */
    public Drawable clearIcon;

    public FilterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FilterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ready = true;

        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        setCompoundDrawablePadding(20);

        setBackgroundResource(R.drawable.background_rounded_primarydark);
        setGravity(Gravity.CENTER);
        setLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }



    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof ClearIconSavedState) {
            final ClearIconSavedState ss = (ClearIconSavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());

            clearIconVisible = ss.getClearIconVisible();
            // Goes through the overridable setter so subclasses redraw their own drawables on
            // restore.
            setClearIconVisible(clearIconVisible);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final Parcelable savedState;
        // A hidden icon saves only the parent's state; on restore, that plain state leaves
        // clearIconVisible as it is.
        if (clearIconVisible) {
            savedState = new ClearIconSavedState(superState, true);
        } else {
            savedState = superState;
        }

        return savedState;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        // Checked on every motion action, so the listener fires on the first action that lands in
        // the icon area, typically the down; returning false there means the rest of that gesture
        // is not delivered to this view.
        if (isClearIconTouched(event)) {
            if (clearIconListener != null) {
                clearIconListener.onClearIconClick();
            }
            setClearIconVisible(false);
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);

        setClearIconVisible(activated);
    }

    public void setOnClearIconListener(ClearIconListener listener) {
        clearIconListener = listener;
    }

    public final boolean isClearIconTouched(final MotionEvent event) {
        if (!clearIconVisible)
            return false;

        // The icon area is everything right of the right compound padding edge: for example, width
        // 300 with right compound padding 80 accepts x from 220.
        final boolean touchedX = (int) event.getX() >= this.getWidth() - this.getCompoundPaddingRight();
        return touchedX;
    }

    public void setClearIconVisible(boolean visible) {
        if (visible) {
            if (clearIcon != null) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
            } else {
                // Built on demand, tinted white and sized as a square of the content height:
                // measured 120 with padding 20 top and bottom gives 80 by 80; before measuring,
                // the size is 0.
                Drawable left = ContextCompat.getDrawable(getContext(), clearIconRes);
                DrawableCompat.setTint(left, ContextCompat.getColor(getContext(), android.R.color.white));
                left.setBounds(0,
                        0,
                        getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                        getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
                setCompoundDrawables(null, null, left, null);
            }
        } else {
            // Hiding removes all four compound drawables, not just the end one.
            setCompoundDrawables(null, null, null, null);
        }

        clearIconVisible = visible;
    }

    public static class ClearIconSavedState extends BaseSavedState {

        public final boolean clearIconVisible;

        public ClearIconSavedState(Parcel in) {
            super(in);
            // Reads the one byte that writeToParcel writes after the parent's fields, so both must
            // keep the same order.
            clearIconVisible = in.readByte() != 0;
        }

        public ClearIconSavedState(Parcelable superState, boolean clearIconVisible) {
            super(superState);
            this.clearIconVisible = clearIconVisible;
        }

        public boolean getClearIconVisible() {
            return clearIconVisible;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeByte((byte) (clearIconVisible ? 1 : 0));
        }

        public static final Parcelable.Creator<ClearIconSavedState> CREATOR
                = new Parcelable.Creator<ClearIconSavedState>() {
            @Override
            public ClearIconSavedState createFromParcel(final Parcel in) {
                return new ClearIconSavedState(in);
            }

            @Override
            public ClearIconSavedState[] newArray(final int size) {
                return new ClearIconSavedState[size];
            }
        };
    }
}
