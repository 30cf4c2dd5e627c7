/*
 * Binds the birthdate form layout, whose ScrollView root holds a DateWheelInputLayout and a
 * checkbox, into one holder with typed fields. inflate builds the view tree without attaching it,
 * adds it to parent when asked, then hands the root to bind. bind looks up both children and
 * throws if either is absent, so any binding it returns has both fields set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;
import com.pellafen.app.customviews.DateWheelInputLayout;

public final class MemberEditBirthdateBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final DateWheelInputLayout birthdateInput;

  @NonNull
  public final AppCompatCheckBox notMyAge;

  public MemberEditBirthdateBinding(@NonNull ScrollView rootView,
      @NonNull DateWheelInputLayout birthdateInput, @NonNull AppCompatCheckBox notMyAge) {
    this.rootView = rootView;
    this.birthdateInput = birthdateInput;
    this.notMyAge = notMyAge;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberEditBirthdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attaching, so parent only provides layout parameters
    // here and addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_member_edit_birthdate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberEditBirthdateBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      // The date input is checked first: if both children are gone, the error names
      // member_edit_birthdate, and the error can name member_edit_notmyage only when the date
      // input exists.
      id = R.id.member_edit_birthdate;
      DateWheelInputLayout birthdateInput = ViewBindings.findChildViewById(rootView, id);
      if (birthdateInput == null) {
        break missingId;
      }

      id = R.id.member_edit_notmyage;
      AppCompatCheckBox notMyAge = ViewBindings.findChildViewById(rootView, id);
      if (notMyAge == null) {
        break missingId;
      }

      return new MemberEditBirthdateBinding((ScrollView) rootView, birthdateInput, notMyAge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
