/*
 * Shows one home-screen dashboard tile holding a title, an optional subtitle, an icon and an
 * opaque tag. The fluent setters fill those fields and return the item, so a caller can build a
 * tile in one chain. bindViewHolder then copies the fields onto the holder's views each time the
 * adapter binds. The holder also picks a slide-in animation from the list's layout manager. Two
 * items count as equal when their ids match, whatever their text.
 */
package app.flexible.member;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.pellafen.app.R;
import com.pellafen.app.tools.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * Dashboard item of the home screen.
 */
public class HomeDashboardItem extends TitledItem<HomeDashboardItem.DashboardViewHolder> {

    /**
     * Stored as given; getSubtitle returns it, and binding passes it through
     * Utils.INSTANCE.htmlToSpanned before display.
     */
    public String subtitle3;
    public Drawable icon;
    /**
     * Binding never reads this; it is only carried for callers through getTag and setTag.
     */
    public Object tag;
    public String title3;

    /**
     * The title is kept in title3, which is what getTitle returns, and the tile starts visible and
     * selectable.
     */
    public HomeDashboardItem(String id, String title) {
        super(id);
        this.title3 = title;
        setHidden(false);
        setSelectable(true);
    }

    @Override
    public String getTitle() {
        return title3;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, DashboardViewHolder holder, int position, List payloads) {
        // A null title, subtitle or icon clears its view, so a recycled holder keeps nothing that
        // an earlier item set.
        if (getTitle() != null) {
            holder.titleView.setText(getTitle());
            // Mirrors the item's enabled flag, which setActive controls, onto the text view's
            // enabled state.
            holder.titleView.setEnabled(isEnabled());
        } else {
            holder.titleView.setText(null);
        }
        if (getSubtitle() != null) {
            holder.subtitleView.setText(Utils.INSTANCE.htmlToSpanned(getSubtitle()));
            holder.subtitleView.setEnabled(isEnabled());
        } else {
            holder.subtitleView.setText(null);
        }
        if (getIcon() != null) {
            holder.backgroundView.setImageDrawable(getIcon());
        } else {
            holder.backgroundView.setImageDrawable(null);
        }
    }

    @Override
    public DashboardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new DashboardViewHolder(view, adapter);
    }

    public String getSubtitle() {
        return subtitle3;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Object getTag() {
        return tag;
    }

    public HomeDashboardItem setSubtitle(String subtitle) {
        this.subtitle3 = subtitle;
        return this;
    }

    /**
     * Only changes the enabled flag; the views show it at the next bind, so the caller must have
     * the adapter rebind.
     */
    public HomeDashboardItem setActive(boolean active) {
        this.setEnabled(active);
        return this;
    }

    public HomeDashboardItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public HomeDashboardItem setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        HomeDashboardItem that = (HomeDashboardItem) o;
        // Equality uses the id alone, so id must not be null or this call throws.
        return id.equals(that.id);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_home_dashboard;
    }

    public static class DashboardViewHolder extends FlexibleViewHolder {

        public final TextView titleView;
        public final TextView subtitleView;
        public final ImageView backgroundView;

        public DashboardViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // These three ids must exist in item_home_dashboard, or the fields are null and
            // binding throws.
            titleView = view.findViewById(R.id.title);
            subtitleView = view.findViewById(R.id.subtitle);
            backgroundView = view.findViewById(R.id.label_background);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean onScroll) {
            // In a grid, parity picks the side: position 3 slides in from the right and position 4
            // from the left, both with 0.5f. Other layouts choose by onScroll instead.
            if (mAdapter.getRecyclerView().getLayoutManager() instanceof GridLayoutManager) {
                if (position % 2 != 0) {
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                } else {
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                }
            } else {
                if (onScroll) {
                    AnimatorHelper.slideInFromBottomAnimator(animators, itemView, mAdapter.getRecyclerView());
                } else {
                    AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
                }
            }
        }
    }
}
