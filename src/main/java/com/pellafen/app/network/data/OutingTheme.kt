/*
 * Models a serializable outing theme that can nest under a parent theme, and maps themes to
 * display resources. ThemeConfig bundles four Android resource ids per theme: an icon, a picto, a
 * duck head drawable and a color. Callers pass an OutingTheme, or null, to ThemeConfig.fromTheme,
 * which picks the config from the theme's id alone and falls back to VARIOUS.
 */
package com.pellafen.app.network.data

import com.pellafen.app.R
import kotlinx.serialization.Serializable

/**
* A theme an outing belongs to, optionally nested under a parent theme.
*/
@Serializable
data class OutingTheme(
    var name: String,
    public var parent: OutingTheme?,
    var deprecated: Boolean = false,
    var global: Boolean = false
): BasePojo() {
    // When converting theme to string, only display its name
    override fun toString(): String {
        // Only the name appears, so two themes with the same name but different parents or flags
        // print identically.
        return name
    }

    /**
     * Stores the configuration for each theme, as well as some utility functions
     */
    enum class ThemeConfig(var icon: Int, var picto: Int, var duck: Int, var color: Int) {
        REPAS(
            R.drawable.ic_theme01,
            R.drawable.picto_theme01,
            R.drawable.duckhead01,
            R.color.pellafen_amber
        ),
        PUB(
            R.drawable.ic_theme02,
            R.drawable.picto_theme02,
            R.drawable.duckhead02,
            R.color.pellafen_indigo
        ),
        JOUER(
            R.drawable.ic_theme03,
            R.drawable.picto_theme03,
            R.drawable.duckhead03,
            R.color.pellafen_cyan
        ),
        SPECTACLE(
            R.drawable.ic_theme04,
            R.drawable.picto_theme04,
            R.drawable.duckhead04,
            R.color.pellafen_red
        ),
        CINEMA(
            R.drawable.ic_theme05,
            R.drawable.picto_theme05,
            R.drawable.duckhead05,
            R.color.pellafen_pink
        ),
        CULTURE(
            R.drawable.ic_theme06,
            R.drawable.picto_theme06,
            R.drawable.duckhead06,
            R.color.pellafen_purple
        ),
        CONCERT(
            R.drawable.ic_theme07,
            R.drawable.picto_theme07,
            R.drawable.duckhead07,
            R.color.pellafen_black
        ),
        SPORT(
            R.drawable.ic_theme09,
            R.drawable.picto_theme09,
            R.drawable.duckhead09,
            R.color.pellafen_orange
        ),
        DANSE(
            R.drawable.ic_theme10,
            R.drawable.picto_theme10,
            R.drawable.duckhead10,
            R.color.pellafen_deep_purple
        ),
        NATURE(
            R.drawable.ic_theme12,
            R.drawable.picto_theme12,
            R.drawable.duckhead12,
            R.color.pellafen_green
        ),
        VOYAGER(
            R.drawable.ic_theme13,
            R.drawable.picto_theme13,
            R.drawable.duckhead13,
            R.color.pellafen_teal
        ),
        CREATIVE(
            R.drawable.ic_theme17,
            R.drawable.picto_theme17,
            R.drawable.duckhead17,
            R.color.pellafen_light_blue
        ),
        MECA(
            R.drawable.ic_theme18,
            R.drawable.picto_theme18,
            R.drawable.duckhead18,
            R.color.pellafen_brown
        ),
        /**
         * VARIOUS uses the theme19 resources and is also the fallback that fromTheme returns for
         * null themes and for unmapped ids.
         */
        VARIOUS(
            R.drawable.ic_theme19,
            R.drawable.picto_theme19,
            R.drawable.duckhead19,
            R.color.pellafen_grey
        ),
        /**
         * LGBT shares its duck head drawable and its color with CINEMA, so the two differ only by
         * icon and picto.
         */
        LGBT(
            R.drawable.ic_theme28,
            R.drawable.picto_theme28,
            R.drawable.duckhead05,
            R.color.pellafen_pink
        ),
        ONLINE(
            R.drawable.ic_theme27,
            R.drawable.picto_theme27,
            R.drawable.duckhead27,
            R.color.pellafen_blue_grey
        );

        companion object {
            /**
             * Returns the enum item that matches the provided OutingTheme.
             */
            @JvmStatic
            fun fromTheme(theme: OutingTheme?): ThemeConfig {
                // A null theme becomes -1 and then VARIOUS, and the parent is never consulted, so
                // a child theme with an unlisted id gets VARIOUS rather than its parent's config.
                // For example, id 10 gives DANSE, while id 8 or 11, which no branch lists, gives
                // VARIOUS.
                return when (theme?.id ?: -1) {
                    -1 -> VARIOUS
                    // Branch order does not matter because each id appears once; each id matches
                    // the number in that entry's resource names, for example 9 pairs with the
                    // theme09 drawables.
                    9 -> SPORT
                    10 -> DANSE
                    12 -> NATURE
                    13 -> VOYAGER
                    17 -> CREATIVE
                    18 -> MECA
                    27 -> ONLINE
                    28 -> LGBT
                    1 -> REPAS
                    2 -> PUB
                    3 -> JOUER
                    4 -> SPECTACLE
                    5 -> CINEMA
                    6 -> CULTURE
                    7 -> CONCERT
                    else -> VARIOUS
                }
            }
        }
    }
}
