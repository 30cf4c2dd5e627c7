/*
 * Small debugging helpers that turn an object, a selection-mode int and a list's orientation into
 * readable values.
 */
package app.ui.util;

import android.annotation.SuppressLint;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.FlexibleLayoutManager;

public final class RecyclerUtils {

    public static String simpleNameOf(Object o) {
        return (o == null ? "null" : o.getClass().getSimpleName());
    }

    @SuppressLint("SwitchIntDef")
    public static String stateName(int state) {
        // Only 1 and 2 have names; any other value, including 0 or a negative, reads as IDLE.
        switch (state) {
            case 1:
                return "SINGLE";
            case 2:
                return "MULTI";
            default:
                return "IDLE";
        }
    }

    public static int getViewState(RecyclerView recyclerView) {
        // Returns the orientation reported by a FlexibleLayoutManager newly built around the list.
        return new FlexibleLayoutManager(recyclerView).getOrientation();
    }
}
