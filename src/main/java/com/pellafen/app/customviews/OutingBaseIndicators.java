/*
 * Shows a row of small status icons for an outing: subscription, deadline clock, girl-only,
 * private and a new marker. setOutingBase stores the outing and recomputes every icon in
 * updateIndicators. Each icon is tinted with a colour filter and shown or hidden from fields of
 * the outing. The view keeps no other state, so setOutingBase must be called again after the
 * outing changes.
 */
package com.pellafen.app.customviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pellafen.app.R;
import com.pellafen.app.network.data.Outing;
import com.pellafen.app.network.data.Subscription;

import app.binding.OutingBaseIndicatorsBinding;

import app.media.DateFormatter;
import app.media.TimeProvider;

import java.util.concurrent.TimeUnit;

public class OutingBaseIndicators extends LinearLayout {

    public final OutingBaseIndicatorsBinding binding;

    /**
     * Must be set through setOutingBase before updateIndicators runs, since every check reads it
     * without a null test.
     */
    public Outing outing;

    public OutingBaseIndicators(Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutingBaseIndicators(Context context, @Nullable final AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);

        binding = OutingBaseIndicatorsBinding.inflate(LayoutInflater.from(getContext()), this, true);

    }

    public final void updateIndicators()
    {
        if (outing.getSubscribedState()!= null) {

            // Primary colour for a subscription in the OK state, cyan for any other state.
            int subscribedcolor = outing.getSubscribedState().equals(Subscription.State.OK) ? R.color.colorPrimary : R.color.material_color_cyan_300;

            binding.subscribedIcon.setColorFilter(ContextCompat.getColor(getContext(), subscribedcolor), android.graphics.PorterDuff.Mode.SRC_ATOP);
            binding.subscribedIcon.setVisibility(View.VISIBLE);
        } else {
            binding.subscribedIcon.setVisibility(View.GONE);
        }

        // When the outing is not upcoming, the clock is hidden.
        if (DateFormatter.isUpcoming(outing.getRdvDate())) {
            // Minutes from now until the rdv date moved back by unsubscribeBefore hours. For example,
            // an rdv 90 minutes ahead with 0 hours gives 90, so no clock is shown.
            long timeToEnd = TimeUnit.MILLISECONDS.toMinutes(
                    outing.getRdvDate().getTime() - TimeUnit.HOURS.toMillis(outing.getUnsubscribeBefore())
                            - TimeProvider.getInstance().now().getTime());

            // A false sub-hour flag shows a red clock whatever the time left. Otherwise amber
            // warns when under 60 minutes remain before the limit, including a limit already
            // passed (negative); for example, an rdv 4.5 hours ahead with 4 hours gives 30, so
            // amber.
            if (!outing.isSubHourOk()) {
                binding.clock.setColorFilter(ContextCompat.getColor(getContext(), R.color.material_color_red_300), android.graphics.PorterDuff.Mode.SRC_ATOP);
                binding.clock.setVisibility(View.VISIBLE);
            } else if (timeToEnd < 60) {
                binding.clock.setColorFilter(ContextCompat.getColor(getContext(), R.color.material_color_amber_300), PorterDuff.Mode.SRC_ATOP);
                binding.clock.setVisibility(View.VISIBLE);
            } else {
                binding.clock.setVisibility(View.GONE);
            }
        } else {
            binding.clock.setVisibility(View.GONE);
        }

        if (outing.getGirlOnly()) {
            binding.girlOnly.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            binding.girlOnly.setVisibility(View.VISIBLE);
        } else {
            binding.girlOnly.setVisibility(View.GONE);
        }

        if (outing.isPrivate()) {
            binding.privateIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            binding.privateIcon.setVisibility(View.VISIBLE);
        } else {
            binding.privateIcon.setVisibility(View.GONE);
        }
        long dateDiff = DateFormatter.daysBetween(TimeProvider.getInstance().now(), outing.getDateCreation());
        // Fades linearly over 50 days: a difference of 10 gives 0.8, 25 gives 0.5 and 50 gives 0.
        float alpha = (50L - dateDiff) / 50f;
        binding.newIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        binding.newIcon.setAlpha(alpha);
        // Unlike the other icons it is always made visible; the alpha alone decides how strongly
        // it shows.
        binding.newIcon.setVisibility(View.VISIBLE);
    }

    public void setOutingBase(Outing outing) {
        this.outing = outing;
        updateIndicators();
    }
}
