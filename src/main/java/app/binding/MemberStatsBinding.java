/*
 * Binds the member statistics layout: a LinearLayout with a RecyclerView of badges, a ProgressBar,
 * a PersosInfosTextView for the creation date, a reliability text and a score text. inflate builds
 * R.layout.fragment_member_stats and passes the root to bind. bind finds the five views by id in a
 * fixed order and builds the instance only if all of them are present. Otherwise it throws a
 * NullPointerException naming the first id not found.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.pellafen.app.R;
import com.pellafen.app.customviews.PersosInfosTextView;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout <code>fragment_member_stats.xml</code>.
 */
public final class MemberStatsBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final RecyclerView badges;

    /**
     * Found under R.id.circular_determinative_pb; the field name does not follow the id.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final PersosInfosTextView createdDate;

    @NonNull
    public final AppCompatTextView reliability;

    @NonNull
    public final TextView score;

    public MemberStatsBinding(
        @NonNull LinearLayout root,
        @NonNull RecyclerView badges,
        @NonNull ProgressBar progressBar,
        @NonNull PersosInfosTextView createdDate,
        @NonNull AppCompatTextView reliability,
        @NonNull TextView score
    ) {
        this.root = root;
        this.badges = badges;
        this.progressBar = progressBar;
        this.createdDate = createdDate;
        this.reliability = reliability;
        this.score = score;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static MemberStatsBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing parent without attaching lets the root get layout params from it while this
        // still returns the layout root. If attachToParent is true, parent must be non-null
        // because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_member_stats, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static MemberStatsBinding bind(@NonNull View rootView) {
        int id;
        // Order is badges, circular_determinative_pb, member_detail_created_date,
        // member_detail_reliabilty, tv_score. A break leaves id on the first of these that is
        // missing.
        missingId: {
            id = R.id.badges;
            RecyclerView badges = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (badges == null) {
                break missingId;
            }

            id = R.id.circular_determinative_pb;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.member_detail_created_date;
            PersosInfosTextView createdDate = (PersosInfosTextView) ViewBindings.findChildViewById(rootView, id);
            if (createdDate == null) {
                break missingId;
            }

            id = R.id.member_detail_reliabilty;
            // Typed as AppCompatTextView, which is narrower than the TextView used for score. So
            // the view under this id must be an AppCompatTextView or a subclass, or the cast
            // throws.
            AppCompatTextView reliability = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (reliability == null) {
                break missingId;
            }

            id = R.id.tv_score;
            TextView score = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (score == null) {
                break missingId;
            }

            // rootView must be a LinearLayout, or this cast throws ClassCastException.
            return new MemberStatsBinding((LinearLayout) rootView, badges, progressBar, createdDate, reliability, score);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
