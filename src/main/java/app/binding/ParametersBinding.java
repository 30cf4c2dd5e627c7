/*
 * Binds the settings screen: `inflate` builds `fragment_parameters` inside a `ScrollView` root,
 * and `bind` resolves 29 child views, namely layout sections, cards, email and push switches,
 * message and style radio buttons, their radio groups, a default message input and its save
 * button. Lookups run in a fixed order and stop at the first missing ID, which is reported in a
 * `NullPointerException`. Every field of a binding that was built is non-null, and all are final,
 * so one binding always refers to the same inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.pellafen.app.R;

/**
 * Exposes its views as public final fields with no accessors beyond `getRoot`, so callers read
 * switch states and radio selections straight from these widgets.
 */
public final class ParametersBinding {
  @NonNull
  public final ScrollView rootView;

  /**
   * Three `LinearLayout` sections are held apart from the switches inside them, so code can show
   * or hide a whole row without touching the switch itself.
   */
  @NonNull
  public final LinearLayout pushCommentsLayout;

  @NonNull
  public final LinearLayout pushOutingCommentLayout;

  @NonNull
  public final LinearLayout soundLayout;

  /**
   * The two cards are bound as plain `CardView`s and do nothing on their own; any behaviour comes
   * from whoever reads these fields.
   */
  @NonNull
  public final CardView messagesCardView;

  @NonNull
  public final CardView styleCardView;

  /**
   * A `TextInputLayout` found under `params_edittext_default_message`. Reading the typed text goes
   * through this wrapper, since the inner edit field is not bound on its own.
   */
  @NonNull
  public final TextInputLayout defaultMessageInput;

  @NonNull
  public final LinearLayout defaultMessageContainer;

  /**
   * Three email switches and eight push switches are separate fields; none is derived from
   * another, so each must be read or set one by one.
   */
  @NonNull
  public final SwitchMaterial mailContacts;

  @NonNull
  public final SwitchMaterial mailMessage;

  @NonNull
  public final SwitchMaterial mailProximity;

  @NonNull
  public final LinearLayout messageLayout;

  /**
   * The messenger radio buttons are bound one by one, in addition to the group fields below, so
   * code may check them directly instead of through the group's checked ID.
   */
  @NonNull
  public final RadioButton messengerAll;

  @NonNull
  public final RadioButton messengerFriends;

  @NonNull
  public final RadioButton messengerNo;

  @NonNull
  public final SwitchMaterial pushComments;

  @NonNull
  public final SwitchMaterial pushContacts;

  @NonNull
  public final SwitchMaterial pushMainlist;

  @NonNull
  public final SwitchMaterial pushMessage;

  @NonNull
  public final SwitchMaterial pushOutingComment;

  @NonNull
  public final SwitchMaterial pushOutingEdited;

  @NonNull
  public final SwitchMaterial pushProximity;

  @NonNull
  public final SwitchMaterial pushSubs;

  /**
   * The two `RadioGroup` fields sit alongside their buttons, and the binding draws no link between
   * a group and the individual buttons.
   */
  @NonNull
  public final RadioGroup radioDisableMessage;

  @NonNull
  public final RadioGroup radioStyle;

  @NonNull
  public final Button saveDefaultMessage;

  @NonNull
  public final SwitchMaterial soundStartup;

  @NonNull
  public final RadioButton styleDark;

  @NonNull
  public final RadioButton styleLight;

  @NonNull
  public final RadioButton styleSystem;

  /**
   * Takes the root and all 29 views in the same order as the fields, and assigns them without
   * checking; only `bind` ensures that none is missing.
   */
  public ParametersBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout pushCommentsLayout, @NonNull LinearLayout pushOutingCommentLayout,
      @NonNull LinearLayout soundLayout, @NonNull CardView messagesCardView,
      @NonNull CardView styleCardView, @NonNull TextInputLayout defaultMessageInput,
      @NonNull LinearLayout defaultMessageContainer, @NonNull SwitchMaterial mailContacts,
      @NonNull SwitchMaterial mailMessage, @NonNull SwitchMaterial mailProximity,
      @NonNull LinearLayout messageLayout, @NonNull RadioButton messengerAll,
      @NonNull RadioButton messengerFriends, @NonNull RadioButton messengerNo,
      @NonNull SwitchMaterial pushComments, @NonNull SwitchMaterial pushContacts,
      @NonNull SwitchMaterial pushMainlist, @NonNull SwitchMaterial pushMessage,
      @NonNull SwitchMaterial pushOutingComment, @NonNull SwitchMaterial pushOutingEdited,
      @NonNull SwitchMaterial pushProximity, @NonNull SwitchMaterial pushSubs,
      @NonNull RadioGroup radioDisableMessage, @NonNull RadioGroup radioStyle,
      @NonNull Button saveDefaultMessage, @NonNull SwitchMaterial soundStartup,
      @NonNull RadioButton styleDark, @NonNull RadioButton styleLight,
      @NonNull RadioButton styleSystem) {
    this.rootView = rootView;
    this.pushCommentsLayout = pushCommentsLayout;
    this.pushOutingCommentLayout = pushOutingCommentLayout;
    this.soundLayout = soundLayout;
    this.messagesCardView = messagesCardView;
    this.styleCardView = styleCardView;
    this.defaultMessageInput = defaultMessageInput;
    this.defaultMessageContainer = defaultMessageContainer;
    this.mailContacts = mailContacts;
    this.mailMessage = mailMessage;
    this.mailProximity = mailProximity;
    this.messageLayout = messageLayout;
    this.messengerAll = messengerAll;
    this.messengerFriends = messengerFriends;
    this.messengerNo = messengerNo;
    this.pushComments = pushComments;
    this.pushContacts = pushContacts;
    this.pushMainlist = pushMainlist;
    this.pushMessage = pushMessage;
    this.pushOutingComment = pushOutingComment;
    this.pushOutingEdited = pushOutingEdited;
    this.pushProximity = pushProximity;
    this.pushSubs = pushSubs;
    this.radioDisableMessage = radioDisableMessage;
    this.radioStyle = radioStyle;
    this.saveDefaultMessage = saveDefaultMessage;
    this.soundStartup = soundStartup;
    this.styleDark = styleDark;
    this.styleLight = styleLight;
    this.styleSystem = styleSystem;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ParametersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches below if asked; a null `parent` with
    // `attachToParent` true throws from `addView`.
    View root = inflater.inflate(R.layout.fragment_parameters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParametersBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so it keeps the failing ID after `break`.
    int id;
    // Each of the 29 steps sets `id`, looks the view up below `rootView`, and on null jumps past
    // the `return` to the throw. The order here is the order in which failures are found, so
    // reordering the steps changes which ID is reported when several are absent.
    missingId: {
      // The three layout sections are checked first. For example, if a layout lacked both
      // `layout_params_sound` and `params_push_subs`, the error names `layout_params_sound`, and
      // the 26 lookups after it never run.
      id = R.id.layout_params_push_comments;
      LinearLayout pushCommentsLayout = ViewBindings.findChildViewById(rootView, id);
      if (pushCommentsLayout == null) {
        break missingId;
      }

      id = R.id.layout_params_push_outing_comment;
      LinearLayout pushOutingCommentLayout = ViewBindings.findChildViewById(rootView, id);
      if (pushOutingCommentLayout == null) {
        break missingId;
      }

      id = R.id.layout_params_sound;
      LinearLayout soundLayout = ViewBindings.findChildViewById(rootView, id);
      if (soundLayout == null) {
        break missingId;
      }

      id = R.id.params_cardview_messages;
      CardView messagesCardView = ViewBindings.findChildViewById(rootView, id);
      if (messagesCardView == null) {
        break missingId;
      }

      id = R.id.params_cardview_style;
      CardView styleCardView = ViewBindings.findChildViewById(rootView, id);
      if (styleCardView == null) {
        break missingId;
      }

      id = R.id.params_edittext_default_message;
      // The assignment casts the result, so a view under this ID that is not a `TextInputLayout`
      // throws a `ClassCastException` here rather than reaching the null check.
      TextInputLayout defaultMessageInput = ViewBindings.findChildViewById(rootView, id);
      if (defaultMessageInput == null) {
        break missingId;
      }

      id = R.id.params_layout_default_message;
      LinearLayout defaultMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (defaultMessageContainer == null) {
        break missingId;
      }

      id = R.id.params_mail_contacts;
      SwitchMaterial mailContacts = ViewBindings.findChildViewById(rootView, id);
      if (mailContacts == null) {
        break missingId;
      }

      id = R.id.params_mail_message;
      SwitchMaterial mailMessage = ViewBindings.findChildViewById(rootView, id);
      if (mailMessage == null) {
        break missingId;
      }

      id = R.id.params_mail_proximity;
      SwitchMaterial mailProximity = ViewBindings.findChildViewById(rootView, id);
      if (mailProximity == null) {
        break missingId;
      }

      // `params_message` is bound as a `LinearLayout` and is separate from
      // `params_layout_default_message`, which is looked up above; both must exist.
      id = R.id.params_message;
      LinearLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.params_messenger_all;
      RadioButton messengerAll = ViewBindings.findChildViewById(rootView, id);
      if (messengerAll == null) {
        break missingId;
      }

      id = R.id.params_messenger_friends;
      RadioButton messengerFriends = ViewBindings.findChildViewById(rootView, id);
      if (messengerFriends == null) {
        break missingId;
      }

      id = R.id.params_messenger_no;
      RadioButton messengerNo = ViewBindings.findChildViewById(rootView, id);
      if (messengerNo == null) {
        break missingId;
      }

      id = R.id.params_push_comments;
      SwitchMaterial pushComments = ViewBindings.findChildViewById(rootView, id);
      if (pushComments == null) {
        break missingId;
      }

      id = R.id.params_push_contacts;
      SwitchMaterial pushContacts = ViewBindings.findChildViewById(rootView, id);
      if (pushContacts == null) {
        break missingId;
      }

      id = R.id.params_push_mainlist;
      SwitchMaterial pushMainlist = ViewBindings.findChildViewById(rootView, id);
      if (pushMainlist == null) {
        break missingId;
      }

      id = R.id.params_push_message;
      SwitchMaterial pushMessage = ViewBindings.findChildViewById(rootView, id);
      if (pushMessage == null) {
        break missingId;
      }

      id = R.id.params_push_outing_comment;
      SwitchMaterial pushOutingComment = ViewBindings.findChildViewById(rootView, id);
      if (pushOutingComment == null) {
        break missingId;
      }

      id = R.id.params_push_outing_edited;
      SwitchMaterial pushOutingEdited = ViewBindings.findChildViewById(rootView, id);
      if (pushOutingEdited == null) {
        break missingId;
      }

      id = R.id.params_push_proximity;
      SwitchMaterial pushProximity = ViewBindings.findChildViewById(rootView, id);
      if (pushProximity == null) {
        break missingId;
      }

      id = R.id.params_push_subs;
      SwitchMaterial pushSubs = ViewBindings.findChildViewById(rootView, id);
      if (pushSubs == null) {
        break missingId;
      }

      // Both radio groups are checked after all the switches, so a layout missing a switch reports
      // that switch even if a group is absent too.
      id = R.id.params_radio_disable_message;
      RadioGroup radioDisableMessage = ViewBindings.findChildViewById(rootView, id);
      if (radioDisableMessage == null) {
        break missingId;
      }

      id = R.id.params_radio_style;
      RadioGroup radioStyle = ViewBindings.findChildViewById(rootView, id);
      if (radioStyle == null) {
        break missingId;
      }

      id = R.id.params_save_default_message;
      Button saveDefaultMessage = ViewBindings.findChildViewById(rootView, id);
      if (saveDefaultMessage == null) {
        break missingId;
      }

      // `params_sound_startup` is checked after the save button and before the three style
      // buttons, in ID-name order and not in field-declaration order.
      id = R.id.params_sound_startup;
      SwitchMaterial soundStartup = ViewBindings.findChildViewById(rootView, id);
      if (soundStartup == null) {
        break missingId;
      }

      id = R.id.params_style_dark;
      RadioButton styleDark = ViewBindings.findChildViewById(rootView, id);
      if (styleDark == null) {
        break missingId;
      }

      id = R.id.params_style_light;
      RadioButton styleLight = ViewBindings.findChildViewById(rootView, id);
      if (styleLight == null) {
        break missingId;
      }

      id = R.id.params_style_system;
      RadioButton styleSystem = ViewBindings.findChildViewById(rootView, id);
      if (styleSystem == null) {
        break missingId;
      }

      // The `ScrollView` cast runs only after all 29 lookups pass, so a wrong root type shows up
      // as a `ClassCastException` and not as a missing ID.
      return new ParametersBinding((ScrollView) rootView, pushCommentsLayout,
          pushOutingCommentLayout, soundLayout, messagesCardView, styleCardView,
          defaultMessageInput, defaultMessageContainer, mailContacts, mailMessage, mailProximity,
          messageLayout, messengerAll, messengerFriends, messengerNo, pushComments, pushContacts,
          pushMainlist, pushMessage, pushOutingComment, pushOutingEdited, pushProximity, pushSubs,
          radioDisableMessage, radioStyle, saveDefaultMessage, soundStartup, styleDark, styleLight,
          styleSystem);
    }
    // `getResourceName` turns the ID left in `id` into its `package:type/entry` name. For example,
    // a missing `params_style_system`, the final lookup, yields a message ending in its
    // `id/params_style_system` entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
