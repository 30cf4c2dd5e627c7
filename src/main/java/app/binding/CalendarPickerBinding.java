/*
 * Binds the calendar picker layout, a linear root that holds an ad banner, a CalendarPickerView, a
 * done button and a toolbar. Inflate builds the view tree and bind resolves the four children in a
 * fixed order, stopping at the first one that is absent. The holder only keeps references, so
 * every field is set once and never changes.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.squareup.timessquare.CalendarPickerView;
import com.pellafen.app.R;

public final class CalendarPickerBinding {
  public final LinearLayout rootView;

  public final AdView adView;

  public final CalendarPickerView calendarView;

  public final Button doneButton;

  public final Toolbar toolbar;

  public CalendarPickerBinding(LinearLayout rootView, AdView adView,
      CalendarPickerView calendarView, Button doneButton,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.adView = adView;
    this.calendarView = calendarView;
    this.doneButton = doneButton;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static CalendarPickerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; attaching is done by addView after inflation, which fails
   * on a null parent when attachToParent is true.
   */
  public static CalendarPickerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_calendar_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CalendarPickerBinding bind(View rootView) {
    int id;
    // The lookups run in the order adView, calendar_view, done_button, toolbar, and id tracks the
    // current one. If the ad and calendar are found but the done button is missing, the exception
    // reports done_button and the views already found are dropped.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.calendar_view;
      CalendarPickerView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.done_button;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new CalendarPickerBinding((LinearLayout) rootView, adView, calendarView, doneButton,
          toolbar);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
