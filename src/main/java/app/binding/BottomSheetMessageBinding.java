/*
 * Binds the bottom sheet message layout. inflate builds R.layout.item_bottom_sheet_message and
 * passes the root to bind. bind looks up the copy and report buttons and the ducky image by id,
 * and throws a NullPointerException naming the first one it cannot find.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellafen.app.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout <code>item_bottom_sheet_message.xml</code>.
 */
public final class BottomSheetMessageBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final Button copyButton;

    @NonNull
    public final ImageView ducky;

    @NonNull
    public final Button reportButton;

    public BottomSheetMessageBinding(
        @NonNull ConstraintLayout root,
        @NonNull Button copyButton,
        @NonNull ImageView ducky,
        @NonNull Button reportButton
    ) {
        this.root = root;
        this.copyButton = copyButton;
        this.ducky = ducky;
        this.reportButton = reportButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static BottomSheetMessageBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflates without attaching so the result is the layout root; the parent only supplies
        // layout params. If attachToParent is true, parent must be non-null because addView is
        // called on it.
        View root = inflater.inflate(R.layout.item_bottom_sheet_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static BottomSheetMessageBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run copy, ducky, report. A break leaves id on the first one that is missing, and
        // the code after the block reports only that id.
        missingId: {
            id = R.id.copy;
            Button copyButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (copyButton == null) {
                break missingId;
            }

            id = R.id.ducky;
            ImageView ducky = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ducky == null) {
                break missingId;
            }

            id = R.id.report;
            Button reportButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (reportButton == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so rootView must be a ConstraintLayout or a
            // ClassCastException is thrown.
            return new BottomSheetMessageBinding((ConstraintLayout) rootView, copyButton, ducky, reportButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
