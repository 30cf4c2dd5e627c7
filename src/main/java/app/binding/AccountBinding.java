/*
 * Holds typed references to the views of the account screen so callers reach them without repeated
 * lookups. inflate builds R.layout.fragment_account and hands its root to bind; bind can also be
 * called directly on a view inflated elsewhere. bind looks up each required child by id, casts it,
 * and passes the results to the constructor. The toolbar area is bound through
 * ToolbarAdBinding.bind, so its own required children are checked too. A missing required view
 * stops binding with a NullPointerException that names the resource, so any instance returned by
 * bind has every field set.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;
import com.pellafen.app.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout <code>fragment_account.xml</code>.
 */
public final class AccountBinding {
    /**
     * Root of the layout. bind gets it by casting the view it was given rather than by a lookup,
     * so it is the same object that was passed to bind.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final Button aboutButton;

    @NonNull
    public final Button cguButton;

    @NonNull
    public final Button consentResetButton;

    @NonNull
    public final Button facebookButton;

    @NonNull
    public final Button introButton;

    @NonNull
    public final Button libsButton;

    @NonNull
    public final Button sendVerificationMailButton;

    @NonNull
    public final Button signOutButton;

    @NonNull
    public final Button contactUsButton;

    @NonNull
    public final Button changeEmailButton;

    @NonNull
    public final Button changePasswordButton;

    @NonNull
    public final Button deleteAccountButton;

    @NonNull
    public final Button parametersButton;

    @NonNull
    public final Button profileButton;

    @NonNull
    public final FrameLayout frameContainer;

    /**
     * Nested binding for the included toolbar, not the view itself. Its children are reached
     * through that binding's own fields.
     */
    @NonNull
    public final ToolbarAdBinding toolbarLayout;

    /**
     * Only stores the references and checks nothing, so a caller that uses it directly rather than
     * through bind must supply every view itself.
     */
    public AccountBinding(
        @NonNull RelativeLayout root,
        @NonNull AppBarLayout appBar,
        @NonNull Button aboutButton,
        @NonNull Button cguButton,
        @NonNull Button consentResetButton,
        @NonNull Button facebookButton,
        @NonNull Button introButton,
        @NonNull Button libsButton,
        @NonNull Button sendVerificationMailButton,
        @NonNull Button signOutButton,
        @NonNull Button contactUsButton,
        @NonNull Button changeEmailButton,
        @NonNull Button changePasswordButton,
        @NonNull Button deleteAccountButton,
        @NonNull Button parametersButton,
        @NonNull Button profileButton,
        @NonNull FrameLayout frameContainer,
        @NonNull ToolbarAdBinding toolbarLayout
    ) {
        this.root = root;
        this.appBar = appBar;
        this.aboutButton = aboutButton;
        this.cguButton = cguButton;
        this.consentResetButton = consentResetButton;
        this.facebookButton = facebookButton;
        this.introButton = introButton;
        this.libsButton = libsButton;
        this.sendVerificationMailButton = sendVerificationMailButton;
        this.signOutButton = signOutButton;
        this.contactUsButton = contactUsButton;
        this.changeEmailButton = changeEmailButton;
        this.changePasswordButton = changePasswordButton;
        this.deleteAccountButton = deleteAccountButton;
        this.parametersButton = parametersButton;
        this.profileButton = profileButton;
        this.frameContainer = frameContainer;
        this.toolbarLayout = toolbarLayout;
    }

    /**
     * Returns the same object as the public root field.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * With no parent, LayoutInflater ignores the root's XML layout params and returns the view
     * unattached.
     */
    @NonNull
    public static AccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static AccountBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent is passed only so LayoutInflater can build layout params for the root from
        // it. Attaching is left to the next step, so this call returns the layout root rather than
        // the parent. When attachToParent is true, parent must be non-null because addView is
        // called on it.
        View root = inflater.inflate(R.layout.fragment_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static AccountBinding bind(@NonNull View rootView) {
        // Holds the id being looked up. After a break out of the labelled block it still names the
        // view that was not found, and the lines after the block turn it into a message.
        int id;
        // The lookups below run in this order, and the first null skips all the rest. So only one
        // missing view is reported, even when several are absent. A view of the wrong type fails
        // earlier, with a ClassCastException from its cast.
        missingId: {
            id = R.id.appbar;
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.btn_account_about;
            Button aboutButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (aboutButton == null) {
                break missingId;
            }

            id = R.id.btn_account_cgu;
            Button cguButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (cguButton == null) {
                break missingId;
            }

            id = R.id.btn_account_consent_reset;
            Button consentResetButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (consentResetButton == null) {
                break missingId;
            }

            id = R.id.btn_account_facebook;
            Button facebookButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (facebookButton == null) {
                break missingId;
            }

            id = R.id.btn_account_intro;
            Button introButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (introButton == null) {
                break missingId;
            }

            id = R.id.btn_account_libs;
            Button libsButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (libsButton == null) {
                break missingId;
            }

            id = R.id.btn_account_send_verification_mail;
            Button sendVerificationMailButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (sendVerificationMailButton == null) {
                break missingId;
            }

            id = R.id.btn_account_signout;
            Button signOutButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (signOutButton == null) {
                break missingId;
            }

            id = R.id.btn_contact_us;
            Button contactUsButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (contactUsButton == null) {
                break missingId;
            }

            id = R.id.button_change_email;
            Button changeEmailButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (changeEmailButton == null) {
                break missingId;
            }

            id = R.id.button_change_password;
            Button changePasswordButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (changePasswordButton == null) {
                break missingId;
            }

            id = R.id.button_delete_account;
            Button deleteAccountButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (deleteAccountButton == null) {
                break missingId;
            }

            id = R.id.button_parameters;
            Button parametersButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (parametersButton == null) {
                break missingId;
            }

            id = R.id.button_profile;
            Button profileButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (profileButton == null) {
                break missingId;
            }

            id = R.id.frame_container;
            FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            // The toolbar is looked up as a plain View and then bound on its own. If one of its
            // inner views is missing, ToolbarAdBinding.bind throws its own exception naming that
            // inner id, before this method builds anything.
            id = R.id.layout_toolbar;
            View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }
            ToolbarAdBinding binding_toolbarLayout = ToolbarAdBinding.bind(toolbarLayout);

            // Casting rootView throws ClassCastException if the layout root is not a
            // RelativeLayout.
            return new AccountBinding(
                (RelativeLayout) rootView,
                appBar,
                aboutButton,
                cguButton,
                consentResetButton,
                facebookButton,
                introButton,
                libsButton,
                sendVerificationMailButton,
                signOutButton,
                contactUsButton,
                changeEmailButton,
                changePasswordButton,
                deleteAccountButton,
                parametersButton,
                profileButton,
                frameContainer,
                binding_toolbarLayout
            );
        }
        // Reached only after a break. For example, if btn_account_cgu is missing, id still holds
        // R.id.btn_account_cgu and the message ends in a name of the form
        // package:id/btn_account_cgu. getResourceName throws Resources.NotFoundException for an id
        // it cannot resolve.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
