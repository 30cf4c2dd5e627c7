/*
 * Serializable Subscription subtype whose only addition is a nested three-value State enum.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
class Participation : Subscription() {


    enum class State{ OK, SORRY, NOT_OK }

}
