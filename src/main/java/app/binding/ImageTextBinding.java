/*
 * Binds a RelativeLayout that the caller already holds, containing an AppCompatImageView and a
 * TextView. bind finds both children by id, in that order, and throws a NullPointerException
 * naming the first one not found.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.pellafen.app.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class with a <code>RelativeLayout</code> root holding an image and a text.
 */
public final class ImageTextBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final TextView textView;

    public ImageTextBinding(
        @NonNull RelativeLayout root,
        @NonNull AppCompatImageView imageView,
        @NonNull TextView textView
    ) {
        this.root = root;
        this.imageView = imageView;
        this.textView = textView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static ImageTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The id here is R.id.imageView, with a capital V, which is a separate resource from
            // the imageview id used by DialogViewBadgeBinding.
            id = R.id.imageView;
            AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The root cast throws ClassCastException unless rootView is a RelativeLayout.
            return new ImageTextBinding((RelativeLayout) rootView, imageView, textView);
        }
        // Only reached after a break, with id still holding the missing view: imageView if both
        // are absent, otherwise whichever one was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
