/*
 * Binds the member-editing form, whose linear root holds picture controls, text inputs, selectors,
 * a switch, a radio group, a position button and a nested toolbar. Bind resolves fifteen ids one
 * after another under the root; the toolbar view is passed on to ToolbarBinding.bind and stored as
 * a nested binding instead of a raw view. A holder is returned only when every lookup succeeds,
 * otherwise bind throws, naming the first id that failed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;
import com.pellafen.app.customviews.ClickCountryToSelectEditText;
import com.pellafen.app.customviews.ClickStringToSelectEditText;
import com.pellafen.app.customviews.DateWheelInputLayout;
import com.pellafen.app.customviews.TextInputLayoutResetError;

public final class EditMemberBinding {
  public final LinearLayout rootView;

  public final AppCompatImageView border;

  public final ImageView deletePictureImage;

  public final TextInputLayoutResetError aliasInput;

  public final DateWheelInputLayout birthdateInput;

  public final ClickCountryToSelectEditText countryInput;

  public final EditText descriptionEditText;

  public final TextInputLayoutResetError firstNameInput;

  public final ClickStringToSelectEditText genderInput;

  public final ClickStringToSelectEditText maritalStatusInput;

  public final SwitchCompat notMyAgeSwitch;

  public final ImageView pictureImage;

  public final TextInputLayoutResetError postalInput;

  public final RadioGroup postalRadioGroup;

  public final Button usePositionButton;

  /**
   * Holds the nested binding for the toolbar section rather than the toolbar view itself; its own
   * fields come from ToolbarBinding.
   */
  public final ToolbarBinding toolbarBinding;

  /**
   * Assigns every reference unchecked; use bind to get a holder whose fields have been verified as
   * non-null.
   */
  public EditMemberBinding(LinearLayout rootView, AppCompatImageView border,
      ImageView deletePictureImage, TextInputLayoutResetError aliasInput,
      DateWheelInputLayout birthdateInput, ClickCountryToSelectEditText countryInput,
      EditText descriptionEditText, TextInputLayoutResetError firstNameInput,
      ClickStringToSelectEditText genderInput,
      ClickStringToSelectEditText maritalStatusInput,
      SwitchCompat notMyAgeSwitch, ImageView pictureImage,
      TextInputLayoutResetError postalInput, RadioGroup postalRadioGroup,
      Button usePositionButton, ToolbarBinding toolbarBinding) {
    this.rootView = rootView;
    this.border = border;
    this.deletePictureImage = deletePictureImage;
    this.aliasInput = aliasInput;
    this.birthdateInput = birthdateInput;
    this.countryInput = countryInput;
    this.descriptionEditText = descriptionEditText;
    this.firstNameInput = firstNameInput;
    this.genderInput = genderInput;
    this.maritalStatusInput = maritalStatusInput;
    this.notMyAgeSwitch = notMyAgeSwitch;
    this.pictureImage = pictureImage;
    this.postalInput = postalInput;
    this.postalRadioGroup = postalRadioGroup;
    this.usePositionButton = usePositionButton;
    this.toolbarBinding = toolbarBinding;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static EditMemberBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated detached and added to parent only when attachToParent is true, which
   * then requires a non-null parent.
   */
  public static EditMemberBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EditMemberBinding bind(View rootView) {
    int id;
    // Fifteen lookups run in order, from border to toolbar, each one setting id before it
    // searches. A break at any step skips the rest, so with the alias and postal inputs both
    // missing, only member_edit_alias is reported.
    missingId: {
      id = R.id.border;
      AppCompatImageView border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.member_delete_picture;
      ImageView deletePictureImage = ViewBindings.findChildViewById(rootView, id);
      if (deletePictureImage == null) {
        break missingId;
      }

      id = R.id.member_edit_alias;
      // The element type is inferred from the variable, so a view of another class at this id
      // fails with a ClassCastException on assignment rather than through the missing-view path.
      TextInputLayoutResetError aliasInput = ViewBindings.findChildViewById(rootView, id);
      if (aliasInput == null) {
        break missingId;
      }

      id = R.id.member_edit_birthdate;
      DateWheelInputLayout birthdateInput = ViewBindings.findChildViewById(rootView, id);
      if (birthdateInput == null) {
        break missingId;
      }

      id = R.id.member_edit_country;
      ClickCountryToSelectEditText countryInput = ViewBindings.findChildViewById(rootView, id);
      if (countryInput == null) {
        break missingId;
      }

      id = R.id.member_edit_desc;
      EditText descriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEditText == null) {
        break missingId;
      }

      id = R.id.member_edit_firstname;
      TextInputLayoutResetError firstNameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.member_edit_gender;
      ClickStringToSelectEditText genderInput = ViewBindings.findChildViewById(rootView, id);
      if (genderInput == null) {
        break missingId;
      }

      id = R.id.member_edit_marital_status;
      ClickStringToSelectEditText maritalStatusInput = ViewBindings.findChildViewById(rootView, id);
      if (maritalStatusInput == null) {
        break missingId;
      }

      id = R.id.member_edit_notmyage;
      SwitchCompat notMyAgeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notMyAgeSwitch == null) {
        break missingId;
      }

      id = R.id.member_edit_picture;
      ImageView pictureImage = ViewBindings.findChildViewById(rootView, id);
      if (pictureImage == null) {
        break missingId;
      }

      id = R.id.member_edit_postal;
      TextInputLayoutResetError postalInput = ViewBindings.findChildViewById(rootView, id);
      if (postalInput == null) {
        break missingId;
      }

      id = R.id.member_edit_radiogroup_postal;
      RadioGroup postalRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (postalRadioGroup == null) {
        break missingId;
      }

      id = R.id.member_edit_use_position;
      Button usePositionButton = ViewBindings.findChildViewById(rootView, id);
      if (usePositionButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View because it is only handed on to ToolbarBinding.bind.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Any exception thrown while binding the toolbar's own children leaves this method directly
      // and does not go through the missing-id message below.
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

      return new EditMemberBinding((LinearLayout) rootView, border, deletePictureImage, aliasInput,
          birthdateInput, countryInput, descriptionEditText, firstNameInput, genderInput,
          maritalStatusInput, notMyAgeSwitch, pictureImage, postalInput, postalRadioGroup,
          usePositionButton, toolbarBinding);
    }
    // Reached only through a break, with id naming the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
