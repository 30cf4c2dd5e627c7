/*
 * Binds the place section of the member-editing form: a ScrollView holding a
 * ClickCountryToSelectEditText, a TextInputLayoutResetError for the postal code, a RadioGroup and
 * a use-position button. inflate builds R.layout.fragment_member_edit_place and passes the root to
 * bind, which finds the four views by id in order. The first view not found stops binding with a
 * NullPointerException whose message carries its resource name.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pellafen.app.R;
import com.pellafen.app.customviews.ClickCountryToSelectEditText;
import com.pellafen.app.customviews.TextInputLayoutResetError;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout <code>fragment_member_edit_place.xml</code>.
 */
public final class MemberEditPlaceBinding {
    @NonNull
    public final ScrollView root;

    @NonNull
    public final ClickCountryToSelectEditText country;

    /**
     * The view under member_edit_postal must be a TextInputLayoutResetError or a subclass, or the
     * cast in bind throws ClassCastException.
     */
    @NonNull
    public final TextInputLayoutResetError postal;

    @NonNull
    public final RadioGroup radioGroupPostal;

    @NonNull
    public final Button usePosition;

    public MemberEditPlaceBinding(
        @NonNull ScrollView root,
        @NonNull ClickCountryToSelectEditText country,
        @NonNull TextInputLayoutResetError postal,
        @NonNull RadioGroup radioGroupPostal,
        @NonNull Button usePosition
    ) {
        this.root = root;
        this.country = country;
        this.postal = postal;
        this.radioGroupPostal = radioGroupPostal;
        this.usePosition = usePosition;
    }

    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static MemberEditPlaceBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing parent without attaching lets the root get layout params from it while this
        // still returns the layout root. If attachToParent is true, parent must be non-null
        // because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_member_edit_place, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static MemberEditPlaceBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Order is country, postal, radio group, use position. For example, if only the radio
            // group is absent, the first two lookups succeed and id is left at
            // R.id.member_edit_radiogroup_postal.
            id = R.id.member_edit_country;
            ClickCountryToSelectEditText country = (ClickCountryToSelectEditText) ViewBindings.findChildViewById(rootView, id);
            if (country == null) {
                break missingId;
            }

            id = R.id.member_edit_postal;
            TextInputLayoutResetError postal = (TextInputLayoutResetError) ViewBindings.findChildViewById(rootView, id);
            if (postal == null) {
                break missingId;
            }

            id = R.id.member_edit_radiogroup_postal;
            RadioGroup radioGroupPostal = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
            if (radioGroupPostal == null) {
                break missingId;
            }

            id = R.id.member_edit_use_position;
            Button usePosition = (Button) ViewBindings.findChildViewById(rootView, id);
            if (usePosition == null) {
                break missingId;
            }

            // Casting the root to ScrollView throws ClassCastException for any other root type.
            return new MemberEditPlaceBinding((ScrollView) rootView, country, postal, radioGroupPostal, usePosition);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
