package com.zenlano.core.cleanup

import com.zenlano.interfaces.ILog
import java.io.File
import java.util.regex.Pattern

/**
 * Moves backup files (names ending in db3) found under [path] in directories named after the
 * application into root/HCHB/AppDirectory. An rsl.db3 file is moved into root/HCHB/PointCare instead.
 *
 * Backup files already in root/HCHB/AppDirectory are left where they are.
 *
 * The application directory name must be PointCare or RSL.
 */
class StorageCleanup(path: File, appDirectoryName: String, private val logger: ILog) {
    private val hchbDirectory = File(path, hchbDirectoryName)
    private val hchbAppDirectory = File(hchbDirectory, appDirectoryName)
    private val fileClassifier = FileClassifier(hchbAppDirectory, appDirectoryName)

    init {
        // Runs after the properties above, which only build paths without touching disk.
        if (appDirectoryName != pointCareDirectoryName && appDirectoryName != rslDirectoryName) {
            throw IllegalArgumentException("appDirectory name must be ${pointCareDirectoryName} or ${rslDirectoryName}")
        }
    }

    /**
     * Reset at the start of every cleanUp call.
     */
    private var moveCount = 0

    private val path: File

    init {
        this.path = path;
    }

    /**
     * Moves the backup files found under the root path into the application directory
     */
    fun cleanUp() {
        // A root such as "/" or an empty path has a blank name, so nothing is scanned.
        if (path.name.isBlank()) {
            return
        }

        moveCount = 0

        scanFile(path)

        logger.info(logTag, "$moveCount backup file(s) moved.")
    }

    private fun scanFile(file: File) {

        if (file.isDirectory) {
            // listFiles returns null for unreadable directories; those are skipped.
            file.listFiles()?.forEach { f -> scanFile(f) }
            return
        }

        //ignore backup files that are already in the legacy app directory
        if (fileClassifier.isBackupFile(file)
            && fileClassifier.isFileInAppDirectory(file)
            && !fileClassifier.isFileInLegacyAppDirectory(file)
        ) {
            // Files outside any directory named after the app are never moved.
            cleanUpFile(file)
        }
    }

    private fun getCounterpartFile(file: File): File {
        // If the file is an Rsl file, use PointCare directory instead
        return if (rslBackupFilePattern.matcher(file.name).matches()) {
            val pointCareDirectory = File(hchbDirectory, pointCareDirectoryName)
            File(pointCareDirectory, file.name)
        } else {
            File(hchbAppDirectory, file.name)
        }
    }

    private fun cleanUpFile(file: File) {
        val counterpartFile = getCounterpartFile(file)
        val fileLastModified = file.lastModified()
        // lastModified is 0 for a missing file, so only exists() decides the skip.
        val counterpartLastModified = counterpartFile.lastModified()

        //keep an existing counterpart unless it is older than the backup file
        if (counterpartFile.exists() && counterpartLastModified >= fileLastModified) {
            return;
        }

        var success = false

        // The counterpart is always built inside a directory, so its parent is non-null.
        counterpartFile.parentFile!!.mkdirs()
        try {
            file.copyTo(counterpartFile, true)
            logger.info(logTag, "Copied ${file.canonicalPath} -> ${counterpartFile.canonicalPath}")
            // Counted once copied, even if the delete below fails.
            moveCount++
            success = file.delete()
        } catch (ex: Exception) {
            logger.error(logTag, "Failed to copy ${file.canonicalPath} -> ${counterpartFile.canonicalPath} $ex" )
        }

        // Also reports failed when the copy threw, since success is still false.
        logger.info(StorageCleanup::class.simpleName, "Delete ${if (success) "successful" else "failed"}: ${file.canonicalPath}")
    }

    class FileClassifier(private val hchbAppDirectory: File, private val appDirectoryName: String) {
        fun isBackupFile(file: File): Boolean {
            val matcher = backupFilePattern.matcher(file.name)
            // find with "db3$" accepts any name ending in db3, e.g. "x.db3" or "mydb3".
            return matcher.find()
        }

        /**
         * Legacy backup location was under the application name.
         */
        fun isFileInLegacyAppDirectory(file: File): Boolean {
            // Canonical paths compared case-insensitively; a file without parent never matches.
            return file.parentFile?.canonicalPath.equals(
                hchbAppDirectory.canonicalPath,
                ignoreCase = true
            )
        }

        /**
         * Backup files that need to be cleaned up exist in directories matching the application name
         */
        fun isFileInAppDirectory(file: File): Boolean {
            // Only the immediate parent's name counts, case-insensitively, wherever it sits.
            return appDirectoryName.equals((file.parentFile?.name), ignoreCase = true)
        }
    }

    companion object {
        val logTag = StorageCleanup::class.simpleName

        const val hchbDirectoryName = "HCHB"
        const val rslDirectoryName = "RSL"
        const val pointCareDirectoryName = "PointCare"

        private val backupFilePattern = Pattern.compile("db3\$")
        /**
         * Case-sensitive: "RSL.db3" does not match and goes to the app directory.
         */
        private val rslBackupFilePattern = Pattern.compile("^rsl\\.db3\$")
    }
}
