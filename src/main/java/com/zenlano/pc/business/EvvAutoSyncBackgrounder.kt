package com.zenlano.pc.business

import android.content.Context
import android.os.Process
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zenlano.pc.interfaces.IPCApplication

class EvvAutoSyncBackgrounder(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        /** Method invoked from device's background thread. Do the work, here. */
        EvvAutoSync.log("Starting on thread "+Process.myTid())

        val application = applicationContext as IPCApplication
        // Retry instead of success, so WorkManager reschedules with backoff rather than waiting a
        // full period for credentials to appear.
        if (application.userCredentialCache == null) {
            return Result.retry()
        }

        // Per-file failures are only logged, so the result is success even when uploads fail.
        EvvAutoSync.syncNewEvvFiles(application)

        EvvAutoSync.log("Finishing on thread "+Process.myTid())

        // Indicate whether the work finished successfully with the Result
        return Result.success()
    }
}
