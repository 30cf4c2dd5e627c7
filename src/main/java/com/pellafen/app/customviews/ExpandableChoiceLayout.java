/*
 * Shows a collapsible choice row: header text with an optional start icon, an expand arrow and a
 * clear icon, above the content that ExpandableLayout opens and shuts. The placeholder text and
 * options come from XML attributes, and the chosen value arrives through setValueChanged.
 * updateText decides which of the two strings to show and whether the clear icon appears. Tapping
 * the clear icon drops the chosen value back to the placeholder.
 */
package com.pellafen.app.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pellafen.app.R;

import app.binding.ExpandableChoiceBinding;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ExpandableChoiceLayout extends ExpandableLayout {

  public interface OnClearIconClickListener {
  }

  /**
   * Placeholder text from the choicevalue attribute, shown whenever changedValue is null or empty.
   */
  public String choiceValue;
  public int choiceDrawable;

  public boolean hideClearIcon;

  public ExpandableChoiceBinding binding;

  public String changedValue;

  public ExpandableChoiceLayout(Context context, @Nullable final AttributeSet attrs) {
    super(context, attrs);

    init(attrs);
  }

  public void clearError() {
    binding.textView.setError(null);
  }

  public final void init(final AttributeSet attrs) {
    if (attrs != null) {
      try {
        // If reading fails, the error goes to Crashlytics and any field not yet read keeps its
        // default: null text, no start icon (0) and hideClearIcon false.
        final TypedArray a = getContext().getTheme()
            .obtainStyledAttributes(attrs, R.styleable.ExpandableChoiceLayout, 0, 0);

        choiceValue = a.getString(R.styleable.ExpandableChoiceLayout_choicevalue);
        choiceDrawable = a.getResourceId(R.styleable.ExpandableChoiceLayout_choicedrawable, 0);
        hideClearIcon = a.getBoolean(R.styleable.ExpandableChoiceLayout_hideclearicon, false);

        a.recycle();
      } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }



    // Inflated during construction, so the row is added before any children declared in XML;
    // setupViews takes child 0 as the clickable header.
    binding = ExpandableChoiceBinding.inflate(LayoutInflater.from(getContext()), this, true);

    binding.textView.setText(choiceValue);

    binding.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.pellafen_text));
    binding.textView.setTextSize(16);
    binding.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(choiceDrawable,
        0,
        R.drawable.ic_expand_more_black_24dp,
        0);

    binding.clearIcon.setOnClickListener(this::onClearClick);

   // The listener receives the new expanded state, so true shows the less arrow and false the more
   // arrow.
   setOnClickExpandCollapseListener(ExpandableChoiceLayout.this::updateExpandIcon);

    updateText();
  }

  public final void updateExpandIcon(boolean more) {
    binding.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(choiceDrawable,
        0,
        more ? R.drawable.ic_expand_less_black_24dp : R.drawable.ic_expand_more_black_24dp,
        0);
  }

  public void setOnClickOnClearIconListener(OnClearIconClickListener listener) {
  }

  public void onClearClick(View v) {
    changedValue = null;
    binding.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.pellafen_text));
    updateText();
  }

  public final void updateText() {
    // An empty string is treated like null, so setValueChanged("") shows the placeholder.
    // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when it
    // appears.
    if (!TextUtils.isEmpty(changedValue)) {
      binding.textView.setText(changedValue);
      binding.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.pellafen_text));
      binding.clearIcon.setVisibility(hideClearIcon ? View.INVISIBLE : View.VISIBLE);
    } else {
      binding.textView.setText(choiceValue);
      binding.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.pellafen_text));
      binding.clearIcon.setVisibility(View.INVISIBLE);
    }
  }

  public void setError(String error) {
    binding.textView.setError(error);
  }

  public void setValueChanged(String valueChanged) {
    changedValue = valueChanged;

    clearError();
    updateText();
  }

}
