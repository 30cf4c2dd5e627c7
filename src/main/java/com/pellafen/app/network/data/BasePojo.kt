/*
 * Abstract serializable base class holding an id and creation and modification dates, all null by
 * default; the dates are encoded through DateSerializer, and the class also implements
 * java.io.Serializable.
 */
package com.pellafen.app.network.data

import app.media.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

@Serializable
abstract class BasePojo (
 var id: Int? = null,
 @Serializable(with = DateSerializer::class)
 var dateCreation: Date? = null,
 @Serializable(with = DateSerializer::class)
 var dateModification: Date? = null
) : java.io.Serializable {

    enum class Order  {
        ASC, DESC
    }
    enum class OrderBy  {
        id, dateCreation, dateModification, rdvDate, lastConnexion, birthDay, relation, firstName, alias
    }

}
