package com.pellafen.app.network.data

import android.content.Context
import app.media.DateSerializer
import com.pellafen.app.R
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Serializable
data class Member(
    /**
     * Chat alias
     */
    var alias: String? = null,

    /**
     * User first name
     */
    var firstName: String? = null,

    // User picture URL
    var pictureUrl: String? = null,

    var gender: Gender? = null,
    var birthDate: String? = null,

    var birthDatePrivate: Boolean = false,

    var relation: MemberRelation? = null,

    @Serializable(with = DateSerializer::class)
    var lastConnexion: Date? = null,

    @Serializable(with = DateSerializer::class)
    var proSubscription: Date? = null,

    var ambassador: Boolean = false,

    var maritalStatus: MaritalStatus? = null,

    /**
     * Latitude of the current member location
     */
    var lat: Double? = null,

    /**
     * Longitude of the current member location
     */
    var lon: Double? = null,

    /**
     * Optional description of the member
     */
    var description: String? = null,

    var certification: Certification? = null,

    var videoMoodUrl: String? = null,

    var allowsMessages: Boolean? = false,

    var mood: String? = null,

    var statMember: StatMember? = null,

    var canCertify: Boolean? = false,

    var fid: String? = null,

    var geoData: String? = null,

    var status: Status? = Status.ACTIVE,

    @Serializable(with = DateSerializer::class)
    var supporter: Date? = null,

    ) : BasePojo() {

    /**
     * Store the URI of the local picture of the member.
     *
     * When not null, represents the URI of the local picture of the account member.
     */
    @SerialName("mUriOfLocalPicture")
    var uriOfLocalPicture: String? = null

    fun isFemale(): Boolean {
        return gender != null && gender == Gender.FEMALE
    }

    /**
     * Specify the user preference about receiving messages from the community.
     */
    @Suppress("unused")
    enum class AllowMessages {
        NONE, FRIENDS, ALL
    }

    override fun hashCode(): Int {
        // A null id hashes to 0 through Kotlin's nullable hashCode extension.
        return id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Member) {
            // Equality depends only on id, so two members with the same id are equal even when
            // their other fields differ.
            other.id == id
        } else false
    }

    companion object {

        /**
         * Parses a birth date in the "yyyy-MM-dd" format, or returns null when none is given.
         */
        @JvmStatic
        @Throws(ParseException::class)
        fun giveBirthDate(birthDate: String?): Date? {
            // A new formatter is built on each call because SimpleDateFormat keeps mutable state.
            // Parsing is lenient by default, so "1990-02-30" gives 2 March 1990. Text that does
            // not start with a yyyy-MM-dd date throws ParseException.
            return if (birthDate == null) null else SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthDate)
        }
    }

    enum class Gender {
        UNKNOWN, MALE, FEMALE;

        /**
         * The value is the ordinal, which is also the index into R.array.gender. Reordering the
         * entries shifts both, so new entries go at the end.
         */
        val value: Int
            get() = ordinal

        override fun toString(): String {
            return forValue(value).name
        }

        @Suppress("unused")
        fun toString(context: Context): String {
            return context.resources.getStringArray(R.array.gender)[value]
        }

        companion object {

            /**
             * Throws IndexOutOfBoundsException outside 0..2. For example, forValue(2) is FEMALE.
             */
            @JvmStatic
            fun forValue(index: Int) = entries[index]
        }
    }

    enum class MaritalStatus {

        UNKNOWN, SINGLE, PARENT_SINGLE, IN_RELATIONSHIP, PARENT_IN_RELATIONSHIP;

        /**
         * As with Gender, the ordinal is the index into R.array.marital_status, so keep the order.
         */
        val value: Int
            get() = ordinal

        override fun toString(): String {
            return forValue(value).name
        }

        @Suppress("unused")
        fun toString(context: Context): String {
            return context.resources.getStringArray(R.array.marital_status)[value]
        }

        companion object {

            /**
             * Throws IndexOutOfBoundsException outside 0..4.
             */
            @JvmStatic
            fun forValue(index: Int) = entries[index]
        }
    }

    /**
     * A Member built without a status gets ACTIVE from the constructor default.
     */
    enum class Status {
        ACTIVE, INACTIVE, BANNED
    }
}
