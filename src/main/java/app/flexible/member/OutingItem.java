/*
 * Wraps one Outing for display in a FlexibleAdapter list, together with an optional connected
 * member and the listeners that react to it. The static builders filter a raw list of outings by
 * state, and in the member variant by gender, then attach listeners to each item. bindViewHolder
 * hands the outing, member, display mode and listeners to an OutingBaseView. The layout depends on
 * whether the outing is a draft. compareTo puts later meeting dates first, and the header field
 * lets the item sit in a sectioned list.
 */
package app.flexible.member;

import android.view.View;

import com.pellafen.app.R;
import com.pellafen.app.customviews.OutingBaseView;
import com.pellafen.app.network.data.Member;
import com.pellafen.app.network.data.Outing;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import eu.davidea.flexibleadapter.items.ISectionable;

import eu.davidea.viewholders.FlexibleViewHolder;

import app.member.ui.MemberClickListener;
import app.member.ui.ReactionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Item displaying an outing.
 */
public class OutingItem extends TitledItem<OutingItem.OutingViewHolder> implements
        ISectionable<OutingItem.OutingViewHolder, HeaderItem>,
        Comparable<OutingItem> {

    public Outing outing;
    public Member member;
    public OutingActionListener mActionListener;
    public MemberClickListener memberListener;
    public ReactionListener reactionListener;
    /**
     * Despite its name, this holds the section header that getHeader returns and setHeader
     * replaces.
     */
    public HeaderItem adapter;
    public OutingBaseView.DisplayMode displayMode;

    public interface OutingActionListener {

        void onOutingAction(Outing outing, int position);
    }

    public OutingItem(Outing outing, Member member) {
        // The id is the outing's id as a string, so outing must not be null; equals compares the
        // same id.
        super(String.valueOf(outing.getId()));
        this.outing = outing;
        this.member = member;
        this.displayMode = OutingBaseView.DisplayMode.Normal;
    }

    public OutingItem(Outing outing, Member member, OutingBaseView.DisplayMode displayMode) {
        super(String.valueOf(outing.getId()));
        this.outing = outing;
        this.member = member;
        this.displayMode = displayMode;
    }

    /**
     * Because && binds tighter than ||, the test keeps PUBLISHED outings always and CANCELLED ones
     * only for admins. Example: for [PUBLISHED, CANCELLED, DRAFT], an admin gets 2 items and
     * anyone else gets 1. When withMember is false, each item's member is null.
     */
    public static List<OutingItem> buildOutingItems(List<Outing> data, boolean isAdmin, boolean withMember, Member member, OutingBaseView.DisplayMode displayMode, ReactionListener reactionListener) {
        List<OutingItem> items = new ArrayList<>();
        for (Outing outing : data) {
            if (Objects.equals(outing.getState(), Outing.State.PUBLISHED) ||
                    isAdmin && Objects.equals(outing.getState(), Outing.State.CANCELLED)) {
                OutingItem item = new OutingItem(outing, withMember ? member : null, displayMode);
                item.setReactionListener(reactionListener);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Girl-only outings are dropped first for any member whose gender is not FEMALE, even for
     * admins; the rest pass the same state test as buildOutingItems. Items get the Normal display
     * mode and a member listener but no action listener. withMember is unboxed, so it must not be
     * null.
     */
    public static List<OutingItem> buildMemberOutingItems(List<Outing> data, boolean isAdmin, Member member, Boolean withMember, MemberClickListener memberListener, ReactionListener reactionListener) {
        List<OutingItem> items = new ArrayList<>();
        for (Outing outing : data) {
            if (outing.getGirlOnly() && !Objects.equals(member.getGender(), Member.Gender.FEMALE)) {
                continue;
            } else if (Objects.equals(outing.getState(), Outing.State.PUBLISHED) ||
                    isAdmin && Objects.equals(outing.getState(), Outing.State.CANCELLED)) {
                OutingItem item = new OutingItem(outing, withMember ? member : null);
                item.setMemberListener(memberListener);
                item.setReactionListener(reactionListener);
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final OutingViewHolder holder, final int position, List payloads) {
        // With no outing, nothing is bound and the holder keeps what it showed before.
        if (getOuting() != null) {
            holder.outingView.setDisplayMode(displayMode);
            // set the associated member
            holder.outingView.setConnectedMember(member);
            // set the outing to display
            holder.outingView.setOutingBase(getOuting());
            // display outing maker on click
            holder.outingView.setListener(this::onCreatorClicked);
            // forward reactions
            holder.outingView.setOnReactionListener(reactionListener);
            // handle extra button
            if (holder.deleteButton != null && mActionListener != null)
                holder.deleteButton.setOnClickListener(view -> onActionClicked(position, view));
        }
    }

    @Override
    public int compareTo(OutingItem outingItem) {
        // The arguments are reversed so that later dates sort first. Example: A meets on the 10th
        // and B on the 12th, so A.compareTo(B) compares the 12th to the 10th, which is positive,
        // and B comes before A.
        return outingItem.getOuting().getRdvDate().compareTo(this.getOuting().getRdvDate());
    }

    @Override
    public OutingViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new OutingViewHolder(view, adapter);
    }

    @Override
    public HeaderItem getHeader() {
        return adapter;
    }

    public Outing getOuting() {
        return outing;
    }

    /**
     * Does nothing when no member listener is set, as with every item from buildOutingItems.
     */
    private void onCreatorClicked(View view) {
        if (memberListener != null) {
            memberListener.onMemberClick(outing.getCreator());
        }
    }

    private void onActionClicked(int pos, View view) {
        mActionListener.onOutingAction(outing, pos);
    }

    @Override
    public void setHeader(HeaderItem adapter) {
        this.adapter = adapter;
    }

    public void setMemberListener(MemberClickListener memberListener) {
        this.memberListener = memberListener;
    }

    public void setActionListener(OutingActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    public void setReactionListener(ReactionListener reactionListener) {
        this.reactionListener = reactionListener;
    }

    @Override
    public boolean equals(Object o) {
        // Matches on the outing's id through Objects.equals, so any two items wrapping outings
        // with the same id are equal.
        return o instanceof OutingItem && Objects.equals(outing.getId(), ((OutingItem) o).getOuting().getId());
    }

    @Override
    public int getLayoutRes() {
        // Draft outings get their own layout, the one that carries the delete button looked up by
        // the holder.
        if (Outing.State.DRAFT.equals(outing.getState())) {
            return R.layout.item_outing_list_draft;
        }
        return R.layout.item_outing_list;
    }

    public static class OutingViewHolder extends FlexibleViewHolder {

        public final OutingBaseView outingView;
        public final View deleteButton;

        public OutingViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            deleteButton = view.findViewById(R.id.outing_draft_delete);
            outingView = view.findViewById(R.id.outing_preview);
            // Makes the item span every column when the list uses a staggered grid.
            setFullSpan(true);
        }
    }
}
