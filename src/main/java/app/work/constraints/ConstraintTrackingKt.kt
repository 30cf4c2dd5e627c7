/*
 * Extension properties on a worker's result future: reading isNotRoamingConstrained completes it
 * with failure, isNotMeteredConstrained with retry, and each returns whether that set took effect,
 * false once the future is already complete.
 */
package app.work.constraints

import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.utils.futures.SettableFuture

internal val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

internal val SettableFuture<ListenableWorker.Result>.isNotRoamingConstrained: Boolean
    get() = hasNotRoamingState

internal val SettableFuture<ListenableWorker.Result>.isNotMeteredConstrained: Boolean
    get() = hasNotMeteredState

internal val SettableFuture<ListenableWorker.Result>.hasNotRoamingState: Boolean
    get() = set(ListenableWorker.Result.failure())

internal val SettableFuture<ListenableWorker.Result>.hasNotMeteredState: Boolean
    get() = set(ListenableWorker.Result.retry())
