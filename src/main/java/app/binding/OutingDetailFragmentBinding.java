/*
 * Binds the outing detail screen: a NestedScrollView root holding a benefit text and its CardView,
 * description and location texts, a MapView, and a FrameLayout container for pictures. inflate
 * builds R.layout.fragment_outing_detail and hands the root to bind, which finds the six views by
 * id in a fixed order. When one is missing, binding stops at that id and a NullPointerException
 * carries its resource name. So any instance returned by bind has every field set.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.MapView;
import com.pellafen.app.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout <code>fragment_outing_detail.xml</code>.
 */
public final class OutingDetailFragmentBinding {
    @NonNull
    public final NestedScrollView root;

    @NonNull
    public final TextView benefit;

    /**
     * Separate reference to the card for the benefit area, found under its own id rather than
     * through the benefit text.
     */
    @NonNull
    public final CardView benefitCardView;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView location;

    /**
     * Only the MapView widget is bound here. bind calls none of its lifecycle methods; that is
     * left to the code holding this binding.
     */
    @NonNull
    public final MapView mapView;

    @NonNull
    public final FrameLayout picturesContainer;

    public OutingDetailFragmentBinding(
        @NonNull NestedScrollView root,
        @NonNull TextView benefit,
        @NonNull CardView benefitCardView,
        @NonNull TextView description,
        @NonNull TextView location,
        @NonNull MapView mapView,
        @NonNull FrameLayout picturesContainer
    ) {
        this.root = root;
        this.benefit = benefit;
        this.benefitCardView = benefitCardView;
        this.description = description;
        this.location = location;
        this.mapView = mapView;
        this.picturesContainer = picturesContainer;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static OutingDetailFragmentBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing parent without attaching lets the root get layout params from it while this
        // still returns the layout root. If attachToParent is true, parent must be non-null
        // because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_outing_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static OutingDetailFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run benefit, benefit card, description, location, map, pictures container. For
        // example, if only the map is absent, four lookups succeed and id is left at
        // R.id.outing_detail_mapview.
        missingId: {
            id = R.id.outing_detail_benefit;
            TextView benefit = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (benefit == null) {
                break missingId;
            }

            id = R.id.outing_detail__benefit_cardview;
            CardView benefitCardView = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (benefitCardView == null) {
                break missingId;
            }

            id = R.id.outing_detail_desc;
            TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.outing_detail_location;
            TextView location = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (location == null) {
                break missingId;
            }

            id = R.id.outing_detail_mapview;
            MapView mapView = (MapView) ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }

            id = R.id.outing_pictures_container;
            FrameLayout picturesContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (picturesContainer == null) {
                break missingId;
            }

            // rootView is cast to NestedScrollView, so a layout with a different root type throws
            // ClassCastException.
            return new OutingDetailFragmentBinding(
                (NestedScrollView) rootView,
                benefit,
                benefitCardView,
                description,
                location,
                mapView,
                picturesContainer
            );
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
