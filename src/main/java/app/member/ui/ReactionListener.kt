/*
 * Callback reporting a reaction type turned on or off for the comment at a position.
 */
package app.member.ui

import com.pellafen.app.network.data.Reaction

interface ReactionListener {
    fun onReactionChanged(commentPosition: Int, reactionType: Reaction.ReactionType, enabled: Boolean)
}
