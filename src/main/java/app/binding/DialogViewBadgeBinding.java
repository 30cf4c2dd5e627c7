/*
 * Binds the badge dialog layout: an image and a text under a LinearLayout root. inflate builds
 * R.layout.dialog_view_badge, and bind finds both children by id, throwing a NullPointerException
 * that names the first one missing.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pellafen.app.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout <code>dialog_view_badge.xml</code>.
 */
public final class DialogViewBadgeBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView text;

    public DialogViewBadgeBinding(
        @NonNull LinearLayout root,
        @NonNull ImageView image,
        @NonNull TextView text
    ) {
        this.root = root;
        this.image = image;
        this.text = text;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * With no parent, LayoutInflater ignores the root's XML layout params and the view comes back
     * unattached.
     */
    @NonNull
    public static DialogViewBadgeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static DialogViewBadgeBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing parent without attaching keeps the returned view the layout root. addView below
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_view_badge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static DialogViewBadgeBinding bind(@NonNull View rootView) {
        int id;
        // The image is looked up under R.id.imageview and the text under R.id.textView. The image
        // comes first, so it is the id reported when both are absent.
        missingId: {
            id = R.id.imageview;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // rootView must be a LinearLayout, or this cast throws ClassCastException.
            return new DialogViewBadgeBinding((LinearLayout) rootView, image, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
