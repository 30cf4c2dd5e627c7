/*
 * Collects the views of the picture overlay layout: an AdView banner, an author text, delete, save
 * and share icons, and two custom views typed MemberBaseView and OutingBaseView. inflate builds
 * R.layout.custom_overlay_pictures and passes the root to bind. bind finds each view by id in a
 * fixed order and builds the instance only when all seven are present. Callers reach the root
 * through the public root field.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdView;
import com.pellafen.app.R;
import com.pellafen.app.customviews.MemberBaseView;
import com.pellafen.app.customviews.OutingBaseView;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout <code>custom_overlay_pictures.xml</code>.
 */
public final class CustomOverlayPicturesBinding {
    /**
     * Set by casting rootView in bind, so it is the very view that was bound.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final AdView adView;

    @NonNull
    public final TextView overlayAuthor;

    @NonNull
    public final ImageView overlayDelete;

    /**
     * Both overlay picture views are required, so bind fails if either one is absent.
     */
    @NonNull
    public final MemberBaseView overlayPictureMember;

    @NonNull
    public final OutingBaseView overlayPictureOuting;

    @NonNull
    public final ImageView overlaySave;

    @NonNull
    public final ImageView overlayShare;

    public CustomOverlayPicturesBinding(
        @NonNull RelativeLayout root,
        @NonNull AdView adView,
        @NonNull TextView overlayAuthor,
        @NonNull ImageView overlayDelete,
        @NonNull MemberBaseView overlayPictureMember,
        @NonNull OutingBaseView overlayPictureOuting,
        @NonNull ImageView overlaySave,
        @NonNull ImageView overlayShare
    ) {
        this.root = root;
        this.adView = adView;
        this.overlayAuthor = overlayAuthor;
        this.overlayDelete = overlayDelete;
        this.overlayPictureMember = overlayPictureMember;
        this.overlayPictureOuting = overlayPictureOuting;
        this.overlaySave = overlaySave;
        this.overlayShare = overlayShare;
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static CustomOverlayPicturesBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing parent without attaching lets LayoutInflater build the root's layout params
        // while still returning the layout root. parent must be non-null when attachToParent is
        // true, since addView is then called on it.
        View root = inflater.inflate(R.layout.custom_overlay_pictures, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static CustomOverlayPicturesBinding bind(@NonNull View rootView) {
        int id;
        // Seven lookups, in the order adView, overlay_author, overlay_delete,
        // overlay_picture_member, overlay_picture_outing, overlay_save, overlay_share. The first
        // null breaks out with id still set to that lookup.
        missingId: {
            id = R.id.adView;
            AdView adView = (AdView) ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.overlay_author;
            TextView overlayAuthor = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (overlayAuthor == null) {
                break missingId;
            }

            id = R.id.overlay_delete;
            ImageView overlayDelete = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (overlayDelete == null) {
                break missingId;
            }

            id = R.id.overlay_picture_member;
            // The view under this id must be a MemberBaseView or a subclass. Any other type throws
            // ClassCastException instead of the missing-view message.
            MemberBaseView overlayPictureMember = (MemberBaseView) ViewBindings.findChildViewById(rootView, id);
            if (overlayPictureMember == null) {
                break missingId;
            }

            id = R.id.overlay_picture_outing;
            OutingBaseView overlayPictureOuting = (OutingBaseView) ViewBindings.findChildViewById(rootView, id);
            if (overlayPictureOuting == null) {
                break missingId;
            }

            id = R.id.overlay_save;
            ImageView overlaySave = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (overlaySave == null) {
                break missingId;
            }

            id = R.id.overlay_share;
            ImageView overlayShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (overlayShare == null) {
                break missingId;
            }

            return new CustomOverlayPicturesBinding(
                (RelativeLayout) rootView,
                adView,
                overlayAuthor,
                overlayDelete,
                overlayPictureMember,
                overlayPictureOuting,
                overlaySave,
                overlayShare
            );
        }
        // For example, if overlay_save is absent, id holds R.id.overlay_save and the message ends
        // in a resource name of the form package:id/overlay_save.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
