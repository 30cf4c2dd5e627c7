package app.work.constraints

import androidx.work.ListenableWorker
import futures.ResultFuture
import logging.Logger

internal val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

/**
 * Both flags read through to the getters below, which call set on the future, so reading them is
 * not a side-effect-free check.
 */
internal val ResultFuture<ListenableWorker.Result>.isNotRoamingConstrained: Boolean
    get() = hasNotRoamingState

internal val ResultFuture<ListenableWorker.Result>.isNotMeteredConstrained: Boolean
    get() = hasNotMeteredState

internal val ResultFuture<ListenableWorker.Result>.hasNotRoamingState: Boolean
    get() = set(ListenableWorker.Result.a())

internal val ResultFuture<ListenableWorker.Result>.hasNotMeteredState: Boolean
    get() = set(ListenableWorker.Result.b())
