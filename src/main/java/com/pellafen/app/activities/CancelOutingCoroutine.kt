/*
 * Ends the outing shown by an OutingDetailActivity, either by deleting it or by patching it to
 * cancelled. Both requests go through ApiClientManager with the activity's TAG and a pair of
 * callbacks, and each callback hides the progress bar shown at the start and reports the result in
 * a snackbar. A deletion closes the screen. A cancellation keeps the screen open and refreshes it.
 */
package com.pellafen.app.activities

import app.api.ApiClientManager
import com.pellafen.app.R
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingPatchCancel
import app.network.request.cancelOuting
import app.network.request.deleteOuting

suspend fun cancelOutingCoroutine(
    outingDetailActivity: OutingDetailActivity
) {
    outingDetailActivity.showProgressBar()
    // An outing without comments and with at most one subscription is deleted instead of cancelled
    if (outingDetailActivity.outingViewModel.getOuting()?.commentsCount == 0 &&
        (outingDetailActivity.outingViewModel.getOuting()?.subscriptionsCount
            ?: 0) <= 1
    ) {
        // Example: 0 comments with a null subscription count, which is read as 0, leads to
        // deletion, while 0 comments with 2 subscriptions goes to the cancel branch.
        ApiClientManager.deleteOuting(
            outingDetailActivity.outingViewModel.getOuting()!!,
            outingDetailActivity.TAG,
            {
                outingDetailActivity.hideProgressBar()
                outingDetailActivity.showSnackbarFromResource(R.string.toast_operation_cancel_ok)
                outingDetailActivity.updateStoredUser()
                outingDetailActivity.finish()
            },
            {
                outingDetailActivity.hideProgressBar()
                outingDetailActivity.showErrorSnackbarRes(R.string.error_operation_failed)
            }
        )
    } else {
        val patch = OutingPatchCancel()
        // Without an outing id, no request is made.
        outingDetailActivity
            .outingViewModel
            .getOuting()
            ?.id
            ?.let { id ->
                ApiClientManager.cancelOuting(
                    id, patch, outingDetailActivity.TAG,
                    {
                        outingDetailActivity.hideProgressBar()
                        outingDetailActivity.showSnackbarFromResource(R.string.toast_operation_cancel_ok)

                        outingDetailActivity
                            .pagerAdapter
                            ?.pageZeroFragment
                            ?.refreshData(null)

                        // Both the view model's outing and mOutingBase are marked cancelled before
                        // the menu is invalidated, so the re-created menu follows the new state.
                        outingDetailActivity.outingViewModel.getOuting()?.state = Outing.State.CANCELLED
                        outingDetailActivity.mOutingBase.state = Outing.State.CANCELLED
                        outingDetailActivity.invalidateOptionsMenu()
                    },
                    {
                        outingDetailActivity.hideProgressBar()
                        outingDetailActivity.showErrorSnackbarRes(R.string.error_operation_failed)
                    }
                )
            }
    }
}
