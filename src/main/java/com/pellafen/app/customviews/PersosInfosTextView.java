/*
 * Renders a two-line label built as one SpannableString: a grey, smaller hint on the first line
 * and a value in the text colour on the second. The hint comes from the infoshint attribute or
 * setHint, and the value from setTextStyled. Both setters rebuild the spans through
 * updateStyledText.
 */
package com.pellafen.app.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.pellafen.app.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PersosInfosTextView extends AppCompatTextView {

    public String hint;
    public String styledText;
    public ForegroundColorSpan hintColorSpan;
    public ForegroundColorSpan textColorSpan;
    /**
     * Relative size applied to the hint line only; setMultiplier stores it without restyling, so
     * it takes effect on the next setHint, setTextStyled or setInverse(true).
     */
    public float multiplier = 0.8f;

    public PersosInfosTextView(Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public String getHintBold() {
        return hint;
    }

    public final void init(AttributeSet attrs) {
        if (attrs != null) {
            try {
                final TypedArray a = getContext().getTheme()
                        .obtainStyledAttributes(attrs, R.styleable.PersosInfosTextView, 0, 0);

                hint = a.getString(R.styleable.PersosInfosTextView_infoshint);

                a.recycle();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        hintColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.pellafen_grey, getContext().getTheme()));
        textColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.pellafen_text, getContext().getTheme()));
    }

    public void setHint(String hint) {
        this.hint = hint;

        updateStyledText();
    }

    // Recreates the hint and text colour spans and restyles the text.
    public void setInverse(boolean inverse) {
        // Only true does anything, using the same grey and text colours as init; false leaves the
        // view unchanged.
        if (inverse) {
            hintColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.pellafen_grey, getContext().getTheme()));
            textColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.pellafen_text, getContext().getTheme()));

            updateStyledText();
        }
    }

    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }

    public void setTextStyled(String text) {
        this.styledText = text;

        updateStyledText();
    }

    public void updateStyledText() {
        super.invalidate();

        // A null hint becomes an empty string and an empty value becomes "-", so the value line is
        // never blank.
        if (hint == null) {
            hint = "";
        }

        if (TextUtils.isEmpty(styledText)) {
            styledText = "-";
        }

        // For example, hint "Age" and value "30" give "Age\n30": the hint colour and size cover 0
        // to 3, and the text colour covers 4 to 6, skipping the newline.
        SpannableString styledText =
                new SpannableString(getHintBold() + "\n" + this.styledText);

        styledText.setSpan(hintColorSpan,
                0,
                getHintBold().length(),
                0);

        styledText.setSpan(textColorSpan,
                getHintBold().length() + 1,
                getHintBold().length() + 1 + this.styledText.length(),
                0);

        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(multiplier);
        styledText.setSpan(sizeSpan,
                0,
                getHintBold().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(styledText, BufferType.SPANNABLE);
    }
}
