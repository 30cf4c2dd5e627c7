/*
 * Shows an outing card: date, theme, title, creator, subscriptions out of the maximum, a
 * visibility label, the unsubscribe deadline, and multiple-subscription and cancelled markers. The
 * view stays GONE from init until setOuting stores an outing, fills the fields in updateViews and
 * makes the card visible. Each refresh recomputes tints and visibilities from the outing, so
 * setOuting can be called again to reuse the card for another outing.
 */
package com.pellafen.app.customviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.pellafen.app.R;
import com.pellafen.app.network.data.Outing;

import app.binding.OutingViewBinding;

import net.danlew.android.joda.DateUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class OutingView extends LinearLayout {

    public OutingViewBinding binding;

    public Outing outing;

    public OutingView(Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public final void init(final AttributeSet attrs) {
        binding = OutingViewBinding.inflate(LayoutInflater.from(getContext()), this, true);

        setVisibility(GONE);
    }

    public final void updateViews() {
        if (outing != null) {
            if (outing.getRdvDate() != null) {
                // A null rdv date or theme leaves whatever the previous outing put there.
                binding.date.setDate(outing.getRdvDate());
            }

            if (outing.getPrimaryTheme() != null) {
                binding.theme.setText(outing.getPrimaryTheme().getName());
            }

            binding.title.setText(outing.getTitle());

            binding.member.setMember(outing.getCreator());

            binding.numberSubscriptionText.setText(
                    String.format(Locale.getDefault(), "%d/%d", outing.getSubscriptionsCount(), outing.getMaxSubscriptions()));

            // A full outing, for example 8 of 8, tints the count's drawables red; 7 of 8 uses the
            // normal text colour.
            if (outing.getSubscriptionsCount() >= outing.getMaxSubscriptions()) {
                tintDrawables(binding.numberSubscriptionText, R.color.pellafen_red);
            } else {
                tintDrawables(binding.numberSubscriptionText, R.color.pellafen_text);
            }

            // Girl-only is checked first, so a private girl-only outing shows only the girl-only
            // label.
            if (outing.getGirlOnly()) {
                binding.visibility.setVisibility(View.VISIBLE);
                binding.visibility.setText(R.string.outing_edit_for_girlonly);
                binding.visibility.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gender_female, 0, 0, 0);
            } else if (outing.isPrivate()) {
                binding.visibility.setVisibility(View.VISIBLE);
                binding.visibility.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_friend, 0, 0, 0);
                binding.visibility.setText(R.string.outing_edit_for_friends);
            } else {
                binding.visibility.setVisibility(View.GONE);
            }

            // Zero hides the hour-limit row. Otherwise the limit is the rdv date moved back by that
            // many hours.
            if (outing.getUnsubscribeBefore()!= 0 && outing.getRdvDate() != null) {

                // Calendar.getInstance uses the default time zone, whose ID is passed to Joda so
                // the formatted limit stays in the same zone. For example, an rdv at 20:00 with 3
                // hours gives 17:00.
                Calendar limitTime = Calendar.getInstance();

                limitTime.setTime(outing.getRdvDate());
                limitTime.add(Calendar.HOUR, -outing.getUnsubscribeBefore());


                binding.hourLimit.setInverse(true);

                DateTimeZone dateTimeZone = DateTimeZone.forID(limitTime.getTimeZone().getID());
                DateTime dch = new DateTime(limitTime.getTime(), dateTimeZone);


                // The text joins the formatted limit and the hour-count string with a space.
                binding.hourLimit.setTextStyled(String.format(Locale.getDefault(), "%s %s", (DateUtils.formatDateTime(getContext(), dch, 27)), getContext().getString(R.string.hour, outing.getUnsubscribeBefore())));

                binding.hourLimit.setVisibility(View.VISIBLE);
            } else {
                binding.hourLimit.setVisibility(View.GONE);
            }

            binding.multipleSub.setVisibility(outing.getMultipleSubscribeAuth() ? View.VISIBLE : View.GONE);

            binding.cancelled.setVisibility(Objects.equals(outing.getState(), Outing.State.CANCELLED)?View.VISIBLE:View.GONE);
        }
    }

    public final void tintDrawables(final TextView textView, @ColorRes int tint) {
        // Only drawables already set are tinted and empty sides are skipped; mutate gives this
        // view its own drawable state, so the filter does not spread to other views sharing the
        // same drawable.
        for (Drawable drawable : textView.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(getResources().getColor(tint, getContext().getTheme()), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public void setListener(OnClickListener listener) {
        binding.member.setOnClickListener(listener);
    }

    /**
     * A null outing still makes the view visible, with no fields updated.
     */
    public void setOuting(Outing outing) {
        this.outing = outing;

        updateViews();

        setVisibility(VISIBLE);
    }
}
