/*
 * Lets the user report a member by picking a report type from a single-choice dialog, then posts
 * the report from the activity's lifecycle scope. showReportDialog builds the dialog, and its
 * publish button passes the chosen type to sendReport. sendReport fills a Reported with the
 * member, the reporter and the type. Once a report succeeds, reportSent stays true, so later
 * requests only show a toast. updateMember feeds the same member to both view models.
 */
package com.pellafen.app.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.api.ApiClientManager
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Reported
import kotlinx.coroutines.launch
import app.network.request.postMemberReported
import app.outing.ChatViewModel
import app.outing.FavoritesViewModel

/**
 * Base activity that lets the user report a member.
 */
abstract class MemberReportActivity : BaseActivity() {

    companion object {
        /**
         * The checked row comes from the dialog's list, which starts with row 0 checked, so the
         * index lines up with the types array used to build the labels; for example, checked row 2
         * maps to types[2].
         */
        private fun sendReport(member: Member, activity: MemberReportActivity, types: Array<Reported.ReportType>, dialog: DialogInterface, i: Int) {
            dialog.dismiss()
            val d = dialog as AlertDialog
            val index = d.listView.checkedItemPosition
            val report = Reported()
            report.member = member
            report.reporter = activity.reporter
            report.reportType = types[index]
            val memberId = member.id
            // Nothing is sent when the reported member has no id.
            if (memberId != null) {
                // The progress bar is shown before the request and hidden in both the success and
                // failure callbacks; only success sets reportSent, so a failed report can be sent
                // again.
                activity.lifecycleScope.launch {
                    activity.progressBar?.visibility = View.VISIBLE
                    ApiClientManager.postMemberReported(memberId, report, "MemberDetailActivity", {
                        activity.reportSent = true
                        activity.showToast(
                            R.string.toast_report_is_sent,
                            icon = R.drawable.ic_flag_black_24dp
                        )
                        activity.progressBar?.visibility = View.GONE
                    }, {
                        activity.progressBar?.visibility = View.GONE
                    })

                }
            }
        }
    }

    val memberViewModel: ChatViewModel by viewModels()

    /**
     * Returns whatever member reportViewModel currently holds, which updateMember sets.
     */
    val reporter: Member? get() = reportViewModel.member.value

    val reportViewModel: FavoritesViewModel by viewModels()

    // Report message dialog is already sent
    private var reportSent: Boolean = false

    fun showReportDialog(member: Member) {
        if (!reportSent) {
            // The same array supplies the dialog labels and is passed to sendReport, so list
            // positions and report types stay aligned.
            val types = Reported.retrieveAllReportMember()
            AlertDialog.Builder(this)
                .setTitle(R.string.dialog_report_member_title)
                .setSingleChoiceItems(Reported.fromEnumToString(baseContext, types), 0, null)
                .setPositiveButton(R.string.action_publish) { dialog, i ->
                    sendReport(member, this, types, dialog, i)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        } else {
            showToast(
                R.string.toast_reported_yet,
                icon = R.drawable.ic_flag_black_24dp
            )
        }
    }

    fun updateMember(member: Member?) {
        if (member != null) {
            memberViewModel.setMember(member)
            reportViewModel.setMember(member)
        }
    }

}
