package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

/**
 * A reaction, identified by its title, that can be hidden.
 */
@Serializable
data class Reaction(
    var title:String? =null,

    var hidden:Boolean = true
):BasePojo(){
    /**
     * Ids do not follow declaration order: FAV is declared last but has id 0, so rely on id, not
     * ordinal.
     */
    enum class ReactionType(val id:Int){
        LIKE(1),
        LOVE(2),
        SURPRISED(3),
        FIRE(4),
        FAV(0);
    }

    // Only instances of exactly this class are equal
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Reaction

        if (title != other.title) return false
        return hidden == other.hidden
    }

    override fun hashCode(): Int {
        // Hashes the same two fields equals compares, so equal reactions hash alike; a null title
        // counts as 0.
        return (title?.hashCode() ?: 0) * 31 + hidden.hashCode()
    }
}
