/*
 * Binds fragment_member_detail, whose root is a NestedScrollView, to six required children. Four
 * are text views named ambassador, place, supporter and desc, one is a PersosInfosTextView for the
 * creation date, and one is a FrameLayout named frameStats. inflate produces the root and passes
 * it to bind. bind resolves the children in order and throws on the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;
import com.pellafen.app.customviews.PersosInfosTextView;

public final class MemberDetailFragmentBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final TextView ambassador;

  @NonNull
  public final PersosInfosTextView createdDate;

  @NonNull
  public final AppCompatTextView desc;

  @NonNull
  public final FrameLayout frameStats;

  @NonNull
  public final TextView place;

  @NonNull
  public final TextView supporter;

  /**
   * Parameter order differs from field order: frameStats comes last, after place and supporter.
   * Positional calls must follow this signature, not the field list.
   */
  public MemberDetailFragmentBinding(@NonNull NestedScrollView rootView, @NonNull TextView ambassador,
      @NonNull PersosInfosTextView createdDate, @NonNull AppCompatTextView desc,
      @NonNull TextView place, @NonNull TextView supporter, @NonNull FrameLayout frameStats) {
    this.rootView = rootView;
    this.ambassador = ambassador;
    this.createdDate = createdDate;
    this.desc = desc;
    this.frameStats = frameStats;
    this.place = place;
    this.supporter = supporter;
  }

  @NonNull
  public NestedScrollView getRootView() {
    return rootView;
  }

  @NonNull
  public static MemberDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root itself, not parent. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_member_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberDetailFragmentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.member_detail_ambassador;
      TextView ambassador = ViewBindings.findChildViewById(rootView, id);
      if (ambassador == null) {
        break missingId;
      }

      id = R.id.member_detail_created_date;
      // findChildViewById returns a generic type that is assigned here to PersosInfosTextView. A
      // view of another class under this id therefore surfaces as ClassCastException, not as a
      // break.
      PersosInfosTextView createdDate = ViewBindings.findChildViewById(rootView, id);
      if (createdDate == null) {
        break missingId;
      }

      id = R.id.member_detail_desc;
      AppCompatTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.member_detail_place;
      TextView place = ViewBindings.findChildViewById(rootView, id);
      if (place == null) {
        break missingId;
      }

      id = R.id.member_detail_supporter;
      TextView supporter = ViewBindings.findChildViewById(rootView, id);
      if (supporter == null) {
        break missingId;
      }

      id = R.id.member_frame_stats;
      FrameLayout frameStats = ViewBindings.findChildViewById(rootView, id);
      if (frameStats == null) {
        break missingId;
      }

      // The root must be a NestedScrollView, and the arguments follow the constructor's order,
      // with frameStats last.
      return new MemberDetailFragmentBinding((NestedScrollView) rootView, ambassador, createdDate, desc,
          place, supporter, frameStats);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
