/*
 * Binds the member picture editing layout: a FrameLayout with the picture and delete and edit
 * icons. inflate builds R.layout.fragment_member_edit_picture and passes the root to bind. bind
 * finds the three views by id in order and throws a NullPointerException naming the first one
 * missing.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.pellafen.app.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout <code>fragment_member_edit_picture.xml</code>.
 */
public final class MemberEditPictureBinding {
    @NonNull
    public final FrameLayout root;

    /**
     * Bound from the view with id R.id.border; the field name and the id differ.
     */
    @NonNull
    public final AppCompatImageView picture;

    @NonNull
    public final ImageView deletePicture;

    @NonNull
    public final ImageView editPicture;

    public MemberEditPictureBinding(
        @NonNull FrameLayout root,
        @NonNull AppCompatImageView picture,
        @NonNull ImageView deletePicture,
        @NonNull ImageView editPicture
    ) {
        this.root = root;
        this.picture = picture;
        this.deletePicture = deletePicture;
        this.editPicture = editPicture;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static MemberEditPictureBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing parent without attaching lets the root get layout params from it while this
        // still returns the layout root. If attachToParent is true, parent must be non-null
        // because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_member_edit_picture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static MemberEditPictureBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Three lookups: border, member_delete_picture, member_edit_picture. After a break, id
            // holds the first of these that returned null.
            id = R.id.border;
            AppCompatImageView picture = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (picture == null) {
                break missingId;
            }

            id = R.id.member_delete_picture;
            ImageView deletePicture = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (deletePicture == null) {
                break missingId;
            }

            id = R.id.member_edit_picture;
            ImageView editPicture = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (editPicture == null) {
                break missingId;
            }

            // rootView must be a FrameLayout, or this cast throws ClassCastException.
            return new MemberEditPictureBinding((FrameLayout) rootView, picture, deletePicture, editPicture);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
