/*
 * Binds the general member-editing form: a ScrollView holding two ClickStringToSelectEditText
 * fields, for gender and marital status. inflate builds R.layout.fragment_member_edit_general and
 * passes the root to bind. bind finds both fields by id and throws a NullPointerException naming
 * the first one missing.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pellafen.app.R;
import com.pellafen.app.customviews.ClickStringToSelectEditText;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout <code>fragment_member_edit_general.xml</code>.
 */
public final class MemberEditGeneralBinding {
    @NonNull
    public final ScrollView root;

    /**
     * Looked up under R.id.member_edit_gender. Both fields share the same type, so the casts in
     * bind cannot tell if the two ids were swapped in the layout.
     */
    @NonNull
    public final ClickStringToSelectEditText gender;

    @NonNull
    public final ClickStringToSelectEditText maritalStatus;

    public MemberEditGeneralBinding(
        @NonNull ScrollView root,
        @NonNull ClickStringToSelectEditText gender,
        @NonNull ClickStringToSelectEditText maritalStatus
    ) {
        this.root = root;
        this.gender = gender;
        this.maritalStatus = maritalStatus;
    }

    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static MemberEditGeneralBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing parent without attaching lets the root get layout params from it while this
        // still returns the layout root. If attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_member_edit_general, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static MemberEditGeneralBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.member_edit_gender;
            ClickStringToSelectEditText gender = (ClickStringToSelectEditText) ViewBindings.findChildViewById(rootView, id);
            if (gender == null) {
                break missingId;
            }

            id = R.id.member_edit_marital_status;
            ClickStringToSelectEditText maritalStatus = (ClickStringToSelectEditText) ViewBindings.findChildViewById(rootView, id);
            if (maritalStatus == null) {
                break missingId;
            }

            // The root is cast to ScrollView, so the layout root must be a ScrollView or a
            // ClassCastException is thrown.
            return new MemberEditGeneralBinding((ScrollView) rootView, gender, maritalStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
