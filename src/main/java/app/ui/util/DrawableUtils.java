/*
 * Builds solid, rounded, state-list and ripple drawables from color ints, choosing API-specific
 * paths through FlexibleUtils version checks. createRippleDrawable combines the others. From
 * Lollipop on, it uses a state list as the content and a rounded shape as the ripple mask. Before
 * Lollipop, it returns the bare state list.
 */
package app.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;

import androidx.appcompat.R;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;

import java.util.Arrays;

public final class DrawableUtils {

    public static int getHighlightColor(Context ctx) {
        TypedValue typedValue = new TypedValue();
        // Only resourceId is read afterwards, so the attribute must resolve to a color resource
        // rather than to raw color data.
        ctx.getTheme().resolveAttribute(R.attr.colorControlHighlight, typedValue, true);
        // Context.getColor exists only from API 23; older versions go through Resources.getColor.
        if (FlexibleUtils.hasMarshmallow()) {
            return ctx.getColor(typedValue.resourceId);
        } else {
            return ctx.getResources().getColor(typedValue.resourceId);
        }
    }

    public static ColorDrawable createColorDrawable(int color) {
        return new ColorDrawable(color);
    }

    public static Drawable createRoundedDrawable(int color) {
        // Eight values give an x and a y radius for each of the four corners, all 3 pixels; the
        // null inset makes the shape solid.
        float[] outerRadii = new float[8];
        Arrays.fill(outerRadii, 3.0f);

        RoundRectShape r = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    public static Drawable createRippleDrawable(int normalColor, int selectedColor, int rippleColor) {
        if (FlexibleUtils.hasLollipop()) {
            // The rounded shape is used as the ripple mask
            return new RippleDrawable(ColorStateList.valueOf(rippleColor), createStateDrawable(normalColor, selectedColor), createRoundedDrawable(normalColor));
        } else {
            return createStateDrawable(normalColor, selectedColor);
        }
    }

    public static StateListDrawable createStateDrawable(int normalColor, int pressedColor) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_activated}, createColorDrawable(pressedColor));
        // The pressed state is added only before Lollipop, where no ripple shows the press.
        if (!FlexibleUtils.hasLollipop()) {
            states.addState(new int[]{android.R.attr.state_pressed}, createColorDrawable(pressedColor));
        }
        // The empty state set matches every state, so it must be added last; StateListDrawable
        // picks the first matching entry.
        states.addState(new int[]{}, createColorDrawable(normalColor));
        // State changes fade over 200 ms before Lollipop and again from Nougat on.
        if (!FlexibleUtils.hasLollipop() || FlexibleUtils.hasNougat()) {
            states.setEnterFadeDuration(200);
            states.setExitFadeDuration(200);
        }
        return states;
    }

    public static void setBackground(View view, Drawable background) {
        ViewCompat.setBackground(view, background);
    }


}
