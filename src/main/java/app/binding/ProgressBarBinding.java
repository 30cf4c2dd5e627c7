/*
 * Wraps a view that is itself a ProgressBar. bind rejects null, casts the view once, and stores
 * that one object as both root and progressBar, so in instances from bind the two fields are the
 * same object.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

/**
 * A view binding class whose root is itself a <code>ProgressBar</code>.
 */
public final class ProgressBarBinding {
    @NonNull
    public final ProgressBar root;

    @NonNull
    public final ProgressBar progressBar;

    public ProgressBarBinding(
        @NonNull ProgressBar root,
        @NonNull ProgressBar progressBar
    ) {
        this.root = root;
        this.progressBar = progressBar;
    }

    @NonNull
    public static ProgressBarBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A view of any other type throws ClassCastException here.
        ProgressBar progressBar = (ProgressBar) rootView;
        return new ProgressBarBinding(progressBar, progressBar);
    }
}
