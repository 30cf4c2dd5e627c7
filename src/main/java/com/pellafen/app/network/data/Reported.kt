/*
 * Reported holds one report: a ReportType reason, the reported member, outing or comment, and the
 * reporter. Each ReportType carries a string resource id for its label. The companion offers fixed
 * reason lists for member and outing reports. fromEnumToString turns such a list into localized
 * labels in the same order, using a Context to read resources.
 */
package com.pellafen.app.network.data

import android.content.Context
import com.pellafen.app.R
import kotlinx.serialization.Serializable

/**
 * A report about a member, an outing or a comment, made by a reporter.
 */
@Serializable
data class Reported(
    var reportType:ReportType? = null,
    var member: Member? = null,
    var outing: Outing? = null,
    var comment: Comment? = null,
    var reporter: Member? = null
):BasePojo() {
    enum class ReportType(val strResId:Int) {
        MESSAGE(R.string.report_message),
        RUDE(R.string.report_rude),

        // For Outing
        IS_DOUBLON(R.string.report_doublon),
        IS_FOR_MONEY(R.string.report_isformoney),
        NOT_REAL(R.string.report_notreal),
        HAVE_NUDITY(R.string.report_havenudity),
        SECT_RELIGIOUS_OR_POLITIC(R.string.report_sectreligiouspolitic),
        DISCRIMINATE(R.string.report_discriminate),

        /**
         * Picture and description reasons are offered for member reports, along with MESSAGE and
         * RUDE.
         */
        NOT_REAL_PERSON_PICTURE(R.string.report_notrealperson),
        NOT_DECENT_PICTURE(R.string.report_notdecentpicture),
        NOT_WELL_SHAPE_PICTURE(R.string.report_notwellshape),
        DESC_IS_NOT_DECENT(R.string.report_notdecent)
    }

    companion object {
        /**
         * A new array is built on each call, and its order sets the order of the labels.
         */
        fun retrieveAllReportMember() : Array<ReportType> {
            return arrayOf(
                ReportType.NOT_DECENT_PICTURE,
                ReportType.NOT_REAL_PERSON_PICTURE,
                ReportType.DESC_IS_NOT_DECENT,
                ReportType.NOT_WELL_SHAPE_PICTURE,
                ReportType.MESSAGE,
                ReportType.RUDE
            )
        }

        fun retrieveAllReportOuting() : Array<ReportType> {
            return arrayOf(
                ReportType.IS_FOR_MONEY,
                ReportType.IS_DOUBLON,
                ReportType.NOT_REAL ,
                ReportType.HAVE_NUDITY ,
                ReportType.SECT_RELIGIOUS_OR_POLITIC ,
                ReportType.DISCRIMINATE,
            )
        }

        fun fromEnumToString(context: Context, reportTypes:Array<ReportType>) : Array<String> {
            // Slots start empty and are filled in order, so [RUDE, MESSAGE] gives the report_rude
            // text, then the report_message text. An empty input gives an empty array.
            return Array(reportTypes.size) { "" }.let {
                var i=0
                reportTypes.forEach { type ->
                    it[i] = context.resources.getString(type.strResId)
                    i ++
                }
                it
            }
        }
    }
}
