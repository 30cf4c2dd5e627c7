/*
 * Wraps a view already known to be a FrameLayout, without any child lookups; bind only rejects
 * null and casts.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A view binding class with a <code>FrameLayout</code> root.
 */
public final class FrameBinding2 {
    @NonNull
    public final FrameLayout root;

    public FrameBinding2(@NonNull FrameLayout root) {
        this.root = root;
    }

    @NonNull
    public static FrameBinding2 bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A view that is not a FrameLayout throws ClassCastException here.
        return new FrameBinding2((FrameLayout) rootView);
    }
}
