/*
 * Maps the activity_outing_edit layout, whose root is a LinearLayout, onto twenty-nine typed
 * fields. One of them, layoutToolbar, is a nested ToolbarBinding built from an included view; the
 * rest are views found by id. inflate creates the tree and passes it to bind. bind walks the ids
 * in a fixed order, stops at the first one that cannot be found, and throws a NullPointerException
 * carrying its resource name. Otherwise it returns a binding whose final fields never change.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.gms.maps.MapView;
import com.google.android.material.textfield.TextInputEditText;
import com.mardous.discreteseekbar.DiscreteSeekBar;
import androidx.viewbinding.ViewBindings;
import com.pellafen.app.R;
import com.pellafen.app.customviews.ExpandableChoiceLayout;

public final class OutingEditBinding {
  /**
   * The root is typed as LinearLayout. bind casts to it only after every child lookup has passed.
   */
  public final LinearLayout rootView;

  public final Button btnPlaceSelection;

  public final Button btnUpdateText;

  public final CardView cardViewBenefit;

  /**
   * This is a binding object for an included layout, not a view. Reach the included views through
   * its own fields.
   */
  public final ToolbarBinding layoutToolbar;

  public final ProgressBar loadingProgressBar;

  public final MapView mapview;

  public final SwitchCompat outingEditBenefit;

  public final ExpandableChoiceLayout outingEditCategoryChoice;

  public final FragmentContainerView outingEditCategorySelect;

  public final TextView outingEditDateChoice;

  public final TextInputEditText outingEditDesc;

  public final CardView outingEditHourlimit;

  public final DiscreteSeekBar outingEditHourlimitSeekbar;

  public final AppCompatTextView outingEditHourlimitTextview;

  public final ExpandableChoiceLayout outingEditInvitationChoice;

  public final SwitchCompat outingEditNotificationMemberAround;

  public final ExpandableChoiceLayout outingEditPlaceChoice;

  /**
   * The three radio buttons are stored separately from outingEditVisibilityRadiogroup. Each is
   * resolved by its own id from the root, so all four must exist.
   */
  public final RadioButton outingEditRadio0;

  public final RadioButton outingEditRadio1;

  public final RadioButton outingEditRadio2;

  public final TextView outingEditSubDisplay;

  public final SwitchCompat outingEditSubMultipleSwitch;

  public final DiscreteSeekBar outingEditSubSeekbar;

  public final SwitchCompat outingEditSwitchInvitation;

  public final TextInputEditText outingEditTitle;

  public final ExpandableChoiceLayout outingEditVisibilityChoice;

  public final RadioGroup outingEditVisibilityRadiogroup;

  public final TextView outingTextBenefit;

  public final TextView progressText;

  /**
   * The constructor takes thirty arguments in field order with no validation. Only calls through
   * bind guarantee that none are null.
   */
  public OutingEditBinding(LinearLayout rootView, Button btnPlaceSelection,
      Button btnUpdateText, CardView cardViewBenefit,
      ToolbarBinding layoutToolbar, ProgressBar loadingProgressBar,
      MapView mapview, SwitchCompat outingEditBenefit,
      ExpandableChoiceLayout outingEditCategoryChoice,
      FragmentContainerView outingEditCategorySelect,
      TextView outingEditDateChoice, TextInputEditText outingEditDesc,
      CardView outingEditHourlimit, DiscreteSeekBar outingEditHourlimitSeekbar,
      AppCompatTextView outingEditHourlimitTextview,
      ExpandableChoiceLayout outingEditInvitationChoice,
      SwitchCompat outingEditNotificationMemberAround,
      ExpandableChoiceLayout outingEditPlaceChoice,
      RadioButton outingEditRadio0, RadioButton outingEditRadio1,
      RadioButton outingEditRadio2, TextView outingEditSubDisplay,
      SwitchCompat outingEditSubMultipleSwitch,
      DiscreteSeekBar outingEditSubSeekbar,
      SwitchCompat outingEditSwitchInvitation,
      TextInputEditText outingEditTitle,
      ExpandableChoiceLayout outingEditVisibilityChoice,
      RadioGroup outingEditVisibilityRadiogroup, TextView outingTextBenefit,
      TextView progressText) {
    this.rootView = rootView;
    this.btnPlaceSelection = btnPlaceSelection;
    this.btnUpdateText = btnUpdateText;
    this.cardViewBenefit = cardViewBenefit;
    this.layoutToolbar = layoutToolbar;
    this.loadingProgressBar = loadingProgressBar;
    this.mapview = mapview;
    this.outingEditBenefit = outingEditBenefit;
    this.outingEditCategoryChoice = outingEditCategoryChoice;
    this.outingEditCategorySelect = outingEditCategorySelect;
    this.outingEditDateChoice = outingEditDateChoice;
    this.outingEditDesc = outingEditDesc;
    this.outingEditHourlimit = outingEditHourlimit;
    this.outingEditHourlimitSeekbar = outingEditHourlimitSeekbar;
    this.outingEditHourlimitTextview = outingEditHourlimitTextview;
    this.outingEditInvitationChoice = outingEditInvitationChoice;
    this.outingEditNotificationMemberAround = outingEditNotificationMemberAround;
    this.outingEditPlaceChoice = outingEditPlaceChoice;
    this.outingEditRadio0 = outingEditRadio0;
    this.outingEditRadio1 = outingEditRadio1;
    this.outingEditRadio2 = outingEditRadio2;
    this.outingEditSubDisplay = outingEditSubDisplay;
    this.outingEditSubMultipleSwitch = outingEditSubMultipleSwitch;
    this.outingEditSubSeekbar = outingEditSubSeekbar;
    this.outingEditSwitchInvitation = outingEditSwitchInvitation;
    this.outingEditTitle = outingEditTitle;
    this.outingEditVisibilityChoice = outingEditVisibilityChoice;
    this.outingEditVisibilityRadiogroup = outingEditVisibilityRadiogroup;
    this.outingTextBenefit = outingTextBenefit;
    this.progressText = progressText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static OutingEditBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * inflate always asks the inflater not to attach and then adds the root itself when asked. A
   * null parent with attachToParent true throws NullPointerException at addView.
   */
  public static OutingEditBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_outing_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OutingEditBinding bind(View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id equal to the absent view's id. For
    // example, if outing_edit_desc and outing_edit_title are both absent, the desc id is reported,
    // because it is checked earlier.
    missingId: {
      id = R.id.btn_place_selection;
      Button btnPlaceSelection = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnPlaceSelection == null) {
        break missingId;
      }

      id = R.id.btn_update_text;
      Button btnUpdateText = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateText == null) {
        break missingId;
      }

      id = R.id.cardViewBenefit;
      CardView cardViewBenefit = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardViewBenefit == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      // This is fetched as a plain View, because it is wrapped by ToolbarBinding.bind rather than
      // cast.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The toolbar binding is created early. If any of the many later lookups fails, it is
      // dropped and the error names that later id. Exceptions from ToolbarBinding.bind pass
      // straight through.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.mapview;
      // The MapView is only located here. Nothing in this class drives its lifecycle.
      MapView mapview = (MapView) ViewBindings.findChildViewById(rootView, id);
      if (mapview == null) {
        break missingId;
      }

      id = R.id.outingEditBenefit;
      SwitchCompat outingEditBenefit = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (outingEditBenefit == null) {
        break missingId;
      }

      id = R.id.outing_edit_category_choice;
      // ExpandableChoiceLayout is an app view type, and four such fields are resolved in this
      // method: category, invitation, place and visibility. Each cast fails if the layout declares
      // a different class at that id.
      ExpandableChoiceLayout outingEditCategoryChoice = (ExpandableChoiceLayout) ViewBindings.findChildViewById(rootView, id);
      if (outingEditCategoryChoice == null) {
        break missingId;
      }

      id = R.id.outing_edit_category_select;
      // A FragmentContainerView is only referenced here. Whatever fragment it hosts is not managed
      // by this class.
      FragmentContainerView outingEditCategorySelect = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (outingEditCategorySelect == null) {
        break missingId;
      }

      id = R.id.outing_edit_date_choice;
      TextView outingEditDateChoice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (outingEditDateChoice == null) {
        break missingId;
      }

      id = R.id.outing_edit_desc;
      TextInputEditText outingEditDesc = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (outingEditDesc == null) {
        break missingId;
      }

      id = R.id.outing_edit_hourlimit;
      CardView outingEditHourlimit = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (outingEditHourlimit == null) {
        break missingId;
      }

      id = R.id.outing_edit_hourlimit_seekbar;
      // DiscreteSeekBar is a third-party widget. The hour-limit seek bar and the sub seek bar are
      // the two fields of this type, each checked by its own id.
      DiscreteSeekBar outingEditHourlimitSeekbar = (DiscreteSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (outingEditHourlimitSeekbar == null) {
        break missingId;
      }

      id = R.id.outing_edit_hourlimit_textview;
      AppCompatTextView outingEditHourlimitTextview = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (outingEditHourlimitTextview == null) {
        break missingId;
      }

      id = R.id.outing_edit_invitation_choice;
      ExpandableChoiceLayout outingEditInvitationChoice = (ExpandableChoiceLayout) ViewBindings.findChildViewById(rootView, id);
      if (outingEditInvitationChoice == null) {
        break missingId;
      }

      id = R.id.outing_edit_notification_member_around;
      SwitchCompat outingEditNotificationMemberAround = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (outingEditNotificationMemberAround == null) {
        break missingId;
      }

      id = R.id.outing_edit_place_choice;
      ExpandableChoiceLayout outingEditPlaceChoice = (ExpandableChoiceLayout) ViewBindings.findChildViewById(rootView, id);
      if (outingEditPlaceChoice == null) {
        break missingId;
      }

      id = R.id.outing_edit_radio_0;
      // The radio lookups are independent of the radio group found later. A missing radio button
      // breaks out before the group is even checked.
      RadioButton outingEditRadio0 = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (outingEditRadio0 == null) {
        break missingId;
      }

      id = R.id.outing_edit_radio_1;
      RadioButton outingEditRadio1 = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (outingEditRadio1 == null) {
        break missingId;
      }

      id = R.id.outing_edit_radio_2;
      RadioButton outingEditRadio2 = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (outingEditRadio2 == null) {
        break missingId;
      }

      id = R.id.outing_edit_sub_display;
      TextView outingEditSubDisplay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (outingEditSubDisplay == null) {
        break missingId;
      }

      id = R.id.outing_edit_sub_multiple_switch;
      SwitchCompat outingEditSubMultipleSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (outingEditSubMultipleSwitch == null) {
        break missingId;
      }

      id = R.id.outing_edit_sub_seekbar;
      DiscreteSeekBar outingEditSubSeekbar = (DiscreteSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (outingEditSubSeekbar == null) {
        break missingId;
      }

      id = R.id.outing_edit_switch_invitation;
      SwitchCompat outingEditSwitchInvitation = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (outingEditSwitchInvitation == null) {
        break missingId;
      }

      id = R.id.outing_edit_title;
      TextInputEditText outingEditTitle = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (outingEditTitle == null) {
        break missingId;
      }

      id = R.id.outing_edit_visibility_choice;
      ExpandableChoiceLayout outingEditVisibilityChoice = (ExpandableChoiceLayout) ViewBindings.findChildViewById(rootView, id);
      if (outingEditVisibilityChoice == null) {
        break missingId;
      }

      id = R.id.outing_edit_visibility_radiogroup;
      // The group is found from the root, not through the radio buttons above. Membership of those
      // buttons in this group is not verified here.
      RadioGroup outingEditVisibilityRadiogroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (outingEditVisibilityRadiogroup == null) {
        break missingId;
      }

      id = R.id.outingTextBenefit;
      TextView outingTextBenefit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (outingTextBenefit == null) {
        break missingId;
      }

      id = R.id.progressText;
      // progress_text is the last id checked. Reaching the constructor below therefore means all
      // twenty-nine children were found.
      TextView progressText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      // The LinearLayout cast is the final check, so a root of another type throws
      // ClassCastException even though every child resolved.
      return new OutingEditBinding((LinearLayout) rootView, btnPlaceSelection, btnUpdateText,
          cardViewBenefit, binding_layoutToolbar, loadingProgressBar, mapview, outingEditBenefit,
          outingEditCategoryChoice, outingEditCategorySelect, outingEditDateChoice, outingEditDesc,
          outingEditHourlimit, outingEditHourlimitSeekbar, outingEditHourlimitTextview,
          outingEditInvitationChoice, outingEditNotificationMemberAround, outingEditPlaceChoice,
          outingEditRadio0, outingEditRadio1, outingEditRadio2, outingEditSubDisplay,
          outingEditSubMultipleSwitch, outingEditSubSeekbar, outingEditSwitchInvitation,
          outingEditTitle, outingEditVisibilityChoice, outingEditVisibilityRadiogroup,
          outingTextBenefit, progressText);
    }
    // This is reached only via break. getResourceName turns the int id left from the failed step
    // into a package-qualified name used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
