/*
 * Uploads encrypted voice-signature recordings in the background. startEvvAutoSync registers a
 * unique periodic WorkManager job that runs EvvAutoSyncBackgrounder, which calls syncNewEvvFiles.
 * That method lists the '.enc' files in the recommended voice-recording directory and keeps those
 * whose '.3gp' name matches a Signatures row with one of the listed visit statuses. It decrypts
 * each kept file with the user's database key and sends it through the EVV controller. A file is
 * deleted only after a response that is not a failure, so failed or unreadable files stay on disk
 * for a later run.
 */
package com.zenlano.pc.business

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.zenlano.core.Logger
import com.zenlano.interfaces.IDatabase
import com.zenlano.interfaces.IEvvController
import com.zenlano.interfaces.IStorageAPI
import com.zenlano.interfaces.retrofit.request.EvvRequest
import com.zenlano.pc.interfaces.IPCApplication
import lib.core.crypto.EncryptedFileHandler
import java.io.File
import java.io.FilenameFilter
import java.util.concurrent.TimeUnit

object EvvAutoSync {
    private const val tag = "Evv auto sync"

    internal fun log(msg: String) {
        Logger.info(tag, msg)
    }

    @JvmStatic
    fun startEvvAutoSync(application: IPCApplication) {
        // Start a periodic sync task via WorkManager.

        val constraintsBuilder: Constraints.Builder = Constraints.Builder()
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED)
        val constraints = constraintsBuilder.build()

        // Fifteen minutes is the shortest interval WorkManager allows for periodic work; a smaller
        // value would be raised to it.
        val duration: Long = 15 // minutes
        val evvRequest = PeriodicWorkRequest.Builder(EvvAutoSyncBackgrounder::class.java, duration, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .setInitialDelay(1, TimeUnit.MINUTES)
            .build()

        val workManager = WorkManager.getInstance(application.globalContext)
        // REPLACE cancels any job already queued under the same tag, so repeated calls leave a
        // single job on this new schedule.
        workManager.enqueueUniquePeriodicWork(
            tag,
            ExistingPeriodicWorkPolicy.REPLACE,
            evvRequest
        )
    }

    /** Synchronous function to collect the EVV files and send them up. */
    @JvmStatic
    fun syncNewEvvFiles(application: IPCApplication) {
        // With no cached credentials there is no key to decrypt with, so the method returns
        // without sending anything.
        val userCredentialCache = application.userCredentialCache ?: return

        val system = application.system
        val evvController: IEvvController = system.evvController()

        val voiceSigStorage = system.Storage()
        val storageType = IStorageAPI.DataType.VOICE_RECORDING
        val recommendedStorageLocation = voiceSigStorage.getRecommendedStorageLocationFor(storageType)
        val folder = File(recommendedStorageLocation.dataDir)

        val encryptedFileHandler = EncryptedFileHandler(userCredentialCache.userDatabaseKey)
        val serverCode: String = Settings.SERVER_CODE.value

        val db = application.database

        for (file in filesToSync(folder, db)) {
            try {
                val result: ByteArray = encryptedFileHandler.load(file.path)
                val filename = nameWith3gpExtension(file)
                val response = evvController.insert(EvvRequest(filename, result, serverCode))
                // A null status and the failed-request string both count as failure, and the file
                // is kept.
                if (response.status == null || response.status == ResourceString.FAILED_REQUEST.toString()) {
                    // Failure.
                    val errorMessage = response.statusMessage
                    log("Failure sending voice signature file: " + file.name + ". $errorMessage")
                } else {
                    file.delete()
                }
            } catch (throwable: Throwable) {
                // Errors are caught for each file separately, so one unreadable file does not stop
                // the rest from being sent.
                log("Failure reading voice signature file: " + file.name + ". " + throwable.localizedMessage)
            }
        }
    }

    private fun filesToSync(folder: File, db: IDatabase): Collection<File> {
        // listFiles returns null when the folder is missing or cannot be read, and that case
        // yields an empty list.
        val files = folder.listFiles(encFilter)
        return if (files != null) {
            files.filter { file -> isVisitCompleted(db, file) }
        } else {
            emptyList()
        }
    }

    private fun isVisitCompleted(db: IDatabase, file: File): Boolean {
        val query = db.createQuery("SELECT COUNT(s.voicesignaturefilename) FROM Signatures as s " +
                "WHERE s.voicesignaturefilename = @filename AND s.VisitStatus IN ('C','O','R','D','M','N') ")
        query.addParameter("@filename", nameWith3gpExtension(file))
        val count = db.execIntScalar(query)
        // A count of 1 or more qualifies the file, and a count of 0 skips it until a matching row
        // exists.
        return 0 < count
    }

    private fun nameWith3gpExtension(file: File): String {
        // Every '.enc' in the name is replaced, not only the suffix: 'a.enc' becomes 'a.3gp', and
        // 'x.enc.enc' becomes 'x.3gp.3gp'.
        return file.name.replace(".enc", ".3gp")
    }

    private val encFilter: FilenameFilter = FilenameFilter { _, name -> name.endsWith(".enc") }
}
