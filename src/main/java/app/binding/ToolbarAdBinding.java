/*
 * Binds a toolbar block made of a LinearLayout root, an AdView banner, a Toolbar and an included
 * progress bar. bind finds each by id in order, and wraps the progress bar view through
 * ProgressBarBinding.bind, which casts it directly to ProgressBar. AccountBinding calls this bind
 * for its included toolbar, so a missing inner view fails here, with this class's message.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.pellafen.app.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for a toolbar layout with an ad banner and an included progress bar.
 */
public final class ToolbarAdBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final AdView adView;

    @NonNull
    public final ProgressBarBinding progressBarLayout;

    @NonNull
    public final Toolbar toolbar;

    public ToolbarAdBinding(
        @NonNull LinearLayout root,
        @NonNull AdView adView,
        @NonNull ProgressBarBinding progressBarLayout,
        @NonNull Toolbar toolbar
    ) {
        this.root = root;
        this.adView = adView;
        this.progressBarLayout = progressBarLayout;
        this.toolbar = toolbar;
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static ToolbarAdBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.adView;
            AdView adView = (AdView) ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            // Looked up as a plain View because the progress bar is bound through its own binding
            // class. That nested bind runs before the toolbar lookup, so a wrong-typed progress
            // bar fails with ClassCastException even if the toolbar is also missing.
            View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (progressBarLayout == null) {
                break missingId;
            }
            ProgressBarBinding binding_progressBarLayout = ProgressBarBinding.bind(progressBarLayout);

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ToolbarAdBinding((LinearLayout) rootView, adView, binding_progressBarLayout, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
