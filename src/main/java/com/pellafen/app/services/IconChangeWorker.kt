/*
 * A WorkManager job that, when run, sends an in-process local broadcast with the change-icon
 * action to whatever receiver registered for it, and always reports success.
 */
package com.pellafen.app.services

import android.content.Context
import android.content.Intent
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class IconChangeWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): ListenableWorker.Result {
        val intent = Intent("com.pellafen.app.ACTION_CHANGE_ICON")
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        return ListenableWorker.Result.success()
    }
}
