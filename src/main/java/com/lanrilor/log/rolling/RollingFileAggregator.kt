/*
 * Buffers log entries in a queue and writes them, on a shared IO coroutine scope, into one active
 * file in the folder the schema names. The file is rotated into a finished file when it nears the
 * batch size or when a caller asks for the active batch. write() only enqueues, and a roll job
 * drains the queue while holding both the instance monitor and a ReentrantLock. rollOver() closes,
 * renames and reopens the file, then purges finished files that exceed the count or age limits.
 * get() maps a Request to file paths, and discard() deletes the paths get() returns. init(),
 * updateSchema() and close() launch jobs that rebuild or tear down the writer, and the
 * isInitialized flag those jobs set decides whether write() accepts entries.
 */
package com.lanrilor.log.rolling

import android.text.TextUtils
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.lanrilor.OpenForTesting
import com.lanrilor.log.Request
import com.lanrilor.log.SDKAggregator
import com.lanrilor.log.Schema
import com.lanrilor.util.Logger
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Implementation of an Aggregator that stores the logs in rolling files inside a parent directory.
 * Each file can only hold events within certain time range, identified by their names.
 * There are two different types of files, active files and finished files.
 * The active file contains the events as they are written to the aggregator and it's always a single file.
 * Its filename has the form <creation_timestamp>_active.txt
 *
 * The active file is rotated when the current active file size + buffer size >= Batch Size,
 * or when the active batch is requested.
 *
 * When the active file is rotated, it is renamed using the next format:
 * <creation_timestamp>_<current_timestamp>.txt and a new active file is created.
 * */

private const val SCHEMA_UPDATED_LOG_LINE = "--- Aggregator schema has been updated ---"

/**
 * Public calls hand file work to the companion's shared IO scope, so the fields below are read and
 * written from several threads.
 */
@OpenForTesting
open class RollingFileAggregator(private var schema: Schema): SDKAggregator {

    @VisibleForTesting
    var isInitialized: Boolean = false

    @VisibleForTesting
    var folder: File? = null

    @VisibleForTesting
    var activeFile: File? = null

    /**
     * Holds the last size reported by the file listener and is seeded from the file length when a
     * writer opens; isRolloverDue compares it with the batch size.
     */
    @VisibleForTesting
    var activeFileLength: Long = 0L

    @VisibleForTesting
    var observedWriter: ObservedFileWriter? = null

    @VisibleForTesting
    private var writer: BufferedWriter? = null

    /**
     * write() starts a new drain only when this job is null or no longer active.
     */
    private var rollJob: Job? = null

    private var closeJob: Job? = null

    /**
     * Held by rollOver and consumeQueue; because it is reentrant, a rollover inside the drain loop
     * can take it again on the same thread.
     */
    private val lock = ReentrantLock()
    /**
     * write() fills it from any thread and consumeQueue drains it in order; it is cleared on close
     * or when a new active file cannot be opened.
     */
    private val pendingEntries = ConcurrentLinkedQueue<String>()

    override var errorListener: ((Throwable) -> Unit)? = null
    override var logUpdateListener: ((String) -> Unit)? = null

    /**
     * Registered on every ObservedFileWriter and stores each reported size; a zero size with the
     * active file missing from disk marks the aggregator uninitialized and runs init() to recreate
     * the folder and file.
     */
    private val fileListener = { _: String, size: Long ->
        activeFileLength = size
        if (activeFileLength == 0L) {
            // An empty length with a missing active file means the file was removed
            if (activeFile == null || (activeFile?.exists() == false)) {
                Log.w(TAG, "Rolling file has been removed. Reinitializing aggregator")
                isInitialized = false
                init()
            }
        }
    }

    init {
        // Sets folder before any init() runs; a failed creation is ignored here and checked again
        // when the writer opens.
        ensureFolder(schema.getFolderPath())
    }

    @Synchronized
    override fun init() {
        Logger.i(TAG, "Initializing aggregator")
        // The flag is only set after the launched job finishes, so init() returns before the
        // writer exists.
        if (isInitialized) {
            return
        }

        initJob()
    }

    internal fun initJob(): Job = scope.launch {
        try {
            // initActiveWriter returns null when the folder or file cannot be created, which
            // leaves the aggregator uninitialized without calling errorListener; thrown exceptions
            // do reach errorListener.
            isInitialized = initActiveWriter() != null
            if (isInitialized) {
                Logger.i(TAG, "Aggregator has been initialized")
            }
        } catch (exception: Exception) {
            errorListener?.invoke(exception)
            Logger.e(TAG, "Error initializing aggregator", exception)
        }
    }

    override fun initialized(): Boolean {
        return isInitialized
    }

    @Synchronized
    override fun init(schema: Schema) {
        // A new schema is taken only before initialization; afterwards updateSchema is the way to
        // change it.
        if (isInitialized) {
            return
        }
        this.schema = schema
        init()
    }

    override fun write(entry: String) {
        // Entries are dropped, not queued, until the init job finishes and while a schema update
        // or close is in progress.
        if (!isInitialized) {
            return
        }

        pendingEntries.add(entry)
        // An active drain keeps looping until the queue is empty, so it picks up this entry
        // without a new job.
        if (isInitialized && (rollJob?.isActive != true)) {
            rollJob = rollJob()
        }
    }

    internal fun rollJob(): Job = scope.launch {
        consumeQueue()
    }


    /**
     * Closes the active file and reinitializes the aggregator when the schema has changed.
     * */
    @Synchronized
    override fun updateSchema(schema: Schema) {
        Logger.d(TAG, "updateSchema() called")
        // Before initialization the schema is only stored, and the next init uses it.
        if (isInitialized.not()) {
            this.schema = schema
            return
        }

        if (this.schema == schema) {
            Logger.i(TAG, "Aggregator schema have not changed")
            return
        }
        // Cleared before the job launches, so new writes are dropped and the current drain loop
        // exits at its next check.
        isInitialized = false

        updateSchemaJob(schema)
        // Cancelling does not interrupt the blocking drain; the cleared flag is what stops it.
        rollJob?.cancel()
    }

    internal fun updateSchemaJob(schema: Schema): Job = scope.launch {
        try {
            Logger.d(TAG, "Updating schema $schema")
            // The monitor keeps get() and the drain loop away from the writer while it is closed
            // and replaced; init() re-enters the same monitor and reopens the file asynchronously.
            synchronized(this@RollingFileAggregator) {
                // The marker goes into the old active file before it closes, so that finished
                // batch shows where the schema changed.
                writer?.write(SCHEMA_UPDATED_LOG_LINE)
                writer?.newLine()

                closeActiveFile()
                this@RollingFileAggregator.schema = schema

                init()
            }
        } catch (exception: Exception) {
            errorListener?.invoke(exception)
            Logger.e(TAG, "Error updating the schema ", exception)
        }
    }

    @Synchronized
    @WorkerThread
    override fun get(request: Request): List<String>? {
        Logger.d(TAG, "get called")

        return when (request) {
            is Request.ActiveBatchRequest -> {
                // Forces a rotation and returns the file just finished, or null if the active file
                // was missing or empty.
                val finishedFilename = rollOver()
                if (finishedFilename != null) listOf(finishedFilename) else null
            }
            is Request.NameReferenceRequest -> {
                val file = File(folder, request.name)
                if (file.exists()) listOf("${folder!!.path}${File.separator}${request.name}") else null
            }
            is Request.TimeIntervalRequest -> {
                listTimeIntervalFiles(request)
            }
            is Request.PathReferenceRequest -> {
                // Path requests are returned without checking that the file exists.
                listOf(request.path)
            }
        }
    }

    @WorkerThread
    override fun discard(request: Request): Boolean {
        Logger.d(TAG, "discard called")
        // get() runs first, so discarding an ActiveBatchRequest rotates the active file and then
        // deletes the finished one.
        val filenames = get(request)
        Logger.d(TAG, "discard files count ${filenames?.size}")
        var result = true
        try {
            // delete() sits before &&, so one failure does not skip the remaining files; it only
            // turns the result false.
            filenames?.forEach { result = File(it).delete() && result }
        } catch (exception: IOException) {
            errorListener?.invoke(exception)
            Logger.e(TAG, "error discarding batch: ", exception)
            return false
        }

        return result
    }


    override fun discardAll(): Boolean {
        Logger.d(TAG, "discard all called")
        // With no folder, as after close, there is nothing to delete and the call reports success.
        val fld = folder ?: return true
        val filenames = fld.listFiles()

        var result = true
        // Everything listed in the folder is deleted, the active file included, and the result is
        // false if any delete fails.
        filenames.forEach {
            result = it.delete() && result
        }

        return result
    }

    @Synchronized
    override fun close() {
        isInitialized = false
        // This call blocks until the close job ends, so the writer is closed and flushed when
        // close() returns.
        closeJob = closeJob()
        errorListener = null
        logUpdateListener = null
        rollJob?.cancel()

        closeJob?.let {
            runBlocking {
                it.join()
            }
        }
    }

    internal fun closeJob(): Job = scope.launch {
            closeActiveFile()
            // Clearing the folder makes a later init rebuild it from the schema path.
            folder = null
            activeFile = null
            pendingEntries.clear()
        }

    private fun ensureFolder(path: String): Boolean {
        // An existing folder is kept; the path is used only when folder is null, as at
        // construction or after close.
        folder = folder ?: File(path)

        return folder!!.exists() || folder!!.mkdirs()
    }

    private fun closeActiveFile() {
        try {
            // Closing the BufferedWriter flushes buffered entries to the file; a failure is
            // ignored and the writer is dropped anyway.
            writer?.close()
        } catch (exception: IOException) {
        }

        writer = null
        observedWriter = null
    }

    private fun initActiveWriter(): BufferedWriter? {
        // in case the folder was deleted, we need to recreate it here
        val folderCreated = ensureFolder(schema.getFolderPath())
        if (folderCreated.not()) {
            Logger.e(TAG, "Folder doesn't exist and could not be created")
            return null
        }

        // Reuses the first active file left in the folder, otherwise a new name from the current
        // time, such as 1000_active.txt.
        val activeFilename = folder?.list()?.firstOrNull { it.endsWith(ACTIVE_FILENAME_POSTFIX) }
        return openActiveWriter(
                filename = if (activeFilename.isNullOrBlank()) "${System.currentTimeMillis()}$ACTIVE_FILENAME_POSTFIX"
                                                     else activeFilename
        )
    }

    private fun openActiveWriter(filename: String): BufferedWriter? {
        if (ensureFolder(schema.getFolderPath()).not()) {
            return null
        }

        val file = File(this.folder, filename)
        activeFile = if (file.exists() || file.createNewFile()) file else return null
        observedWriter = ObservedFileWriter(activeFile!!, schema.getAppendActive())
        observedWriter!!.setListener(fileListener)

        writer = BufferedWriter(observedWriter, schema.getBufferSize())
        // Seeded from the current length so a reused active file counts its existing content
        // toward the batch size.
        activeFileLength = file.length()

        return writer
    }

    /**
     * Closes and renames the active file, opens a new active file and purges old files.
     * Returns the path of the finished file, or null if there is none.
     * */
    private fun rollOver(): String? {
        lock.withLock {
            try {
                try {
                    // Closing flushes buffered entries, so the renamed file is complete before its
                    // path is returned.
                    writer?.close()
                } catch (e: IOException) {
                    errorListener?.invoke(e)
                }

                writer = null
                observedWriter = null
                val finishedFilename = renameActiveFile()
                // Opened before purging, so the new active file exists when getPurgeTimeStamp
                // counts files and subtracts one for it.
                val created = openActiveWriter("${System.currentTimeMillis()}$ACTIVE_FILENAME_POSTFIX")
                if (created == null) {
                    pendingEntries.clear()
                    isInitialized = false
                }

                // Deletes finished files ending at or before the purge timestamp; active files are
                // never listed, so they survive.
                discard(Request.TimeIntervalRequest(0, getPurgeTimeStamp()))
                return finishedFilename
            } catch (exception: IOException) {
                errorListener?.invoke(exception)
                Logger.e(TAG, "error rolling over file", exception)
                return null
            }
        }
    }

    private fun renameActiveFile(): String? {
        if (activeFile == null || !activeFile!!.exists()) {
            return null
        }
        // For /logs/1000_active.txt rotated at time 2000 this gives /logs/1000_2000.txt, holding
        // the creation and finish times.
        val newFilename = activeFile?.absolutePath?.replace(ACTIVE_FILENAME_POSTFIX, "_${System.currentTimeMillis()}.txt")
        val rolledFile = File(newFilename)

        activeFile!!.renameTo(rolledFile)

        // A file with nothing written is deleted instead of being returned as an empty batch.
        if (rolledFile.length() == 0L) {
            rolledFile.delete()
            return null
        }

        return rolledFile.path
    }

    // The monitor is taken before the lock, in the same order as get, so a rollover from either
    // side cannot deadlock.
    @Synchronized
    private fun consumeQueue() {
        val pendingEntries = this.pendingEntries

        lock.withLock {
            // Loops until the queue is empty, the aggregator is uninitialized or the thread's
            // interrupt flag is seen, and Thread.interrupted() clears that flag.
            while (isInitialized && (pendingEntries.isEmpty().not())) {
                if (Thread.interrupted()) {
                    break
                }
                try {
                    // Checked before each entry, so an entry written after a due rollover lands in
                    // the new file.
                    if (isRolloverDue()) {
                        val finished = rollOver()
                        if (!TextUtils.isEmpty(finished)) {
                            logUpdateListener?.invoke(finished!!)
                        }
                    }
                    writer?.apply {
                        write(pendingEntries.poll())
                        newLine()
                    }
                } catch (exception: IOException) {
                    // With a listener the error is reported and writes stop; without one the file
                    // is rotated. Either way this drain ends, and remaining entries wait for the
                    // next write().
                    if (errorListener != null) {
                        isInitialized = false
                        errorListener?.invoke(exception)
                    } else {
                        rollOver()
                    }
                    return
                }
            }
        }
    }

    private fun isRolloverDue(): Boolean {
        val due = if (activeFile != null) {
            // Example: length 9000, buffer 1024 and batch 10000 give 10024 >= 10000, so the file
            // rotates; adding the buffer size accounts for entries still held by the
            // BufferedWriter.
            activeFileLength + schema.getBufferSize() >= schema.getBatchSize()
        } else null

        if (due == null) {
            Logger.w(TAG, "Rollover check executed with no active file")
        }

        return due == true
    }

    private fun listTimeIntervalFiles(request: Request.TimeIntervalRequest): ArrayList<String>? {
        Logger.d(TAG, "getting time based files from folder $folder ${folder?.list()?.size}")
        val filenames = folder?.list() ?: arrayOf<String>()
        try {
            if (filenames.isNotEmpty()) {
                val dateFilenames = ArrayList<String>()
                filenames.forEach {
                    // Active files are skipped, so only finished batches are returned or purged.
                    if (it.contains(ACTIVE_FILENAME_POSTFIX).not()) {
                        val timestampRange = parseFileRange(it)
                        // Names that fail to parse give -1 and are never selected.
                        var fileWithinRange = timestampRange.first != -1L
                                && timestampRange.second != -1L
                        when {
                            // from 0 selects files ending at or before to; to 0 selects files
                            // starting at or after from; otherwise the start must fall in [from,
                            // to). With from 0 and to 5000, 1000_4000.txt is kept and
                            // 3000_6000.txt is not.
                            request.from == 0L -> {
                                fileWithinRange = fileWithinRange && timestampRange.second <= request.to
                            }
                            request.to == 0L -> {
                                fileWithinRange = fileWithinRange && timestampRange.first >= request.from
                            }
                            else -> {
                                fileWithinRange = fileWithinRange && (timestampRange.first >= request.from && timestampRange.first < request.to)
                            }
                        }

                        if (fileWithinRange) {
                            dateFilenames.add(it)
                        }
                    }
                }

                val fileFullPaths = ArrayList<String>(dateFilenames.size)
                dateFilenames.forEach {
                    fileFullPaths.add("${folder!!.path}${File.separator}$it")
                }

                // Returns an empty list when files exist but none match; null means an empty or
                // missing folder, or a failure.
                return fileFullPaths
            }
        } catch (exception: Exception) {
            errorListener?.invoke(exception)
        }

        return null
    }

    override fun getPurgeTimeStamp(): Long {
        var maxOldTimestamp: Long = 0L

        val filenames = folder?.list()

        // + 1 because the active file is included, and we will delete at least one finished file if the
        // amount exceeds the maximum number of files.
        if (!filenames.isNullOrEmpty() && (filenames.size - 1) > schema.getMaxFileCount()) {
            // Example: max count 3 and six names. 6 - 1 = 5 > 3, and the leading creation
            // timestamps sort newest first, putting a newer active file ahead. Index 4 is then the
            // oldest finished file to keep out, and its end time becomes the cutoff, leaving three
            // finished files.
            filenames.sortDescending()

            val purgedFilename = filenames[schema.getMaxFileCount() + 1]
            val range = parseFileRange(purgedFilename)
            maxOldTimestamp = range.second
        }

        val expiredTimeStamp = System.currentTimeMillis() - schema.getExpirationTime()
        // The later cutoff wins, so files go for exceeding the count or the age limit; with
        // expiration 60000 at time 100000, anything ending by 40000 is purged.
        return if (maxOldTimestamp > expiredTimeStamp) maxOldTimestamp else expiredTimeStamp
    }

    companion object {
        const val ACTIVE_FILENAME_POSTFIX = "_active.txt"
        const val TAG = "SDKRollingFileAggregator"

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        val scope = CoroutineScope(Dispatchers.IO)

        private fun parseFileRange(filename: String): Pair<Long, Long> {
            return try {
                // For 1000_2000.txt this strips .txt, splits on underscores and gives (1000,
                // 2000); any part that is missing or not a number gives (-1, -1).
                val timestamps = filename.replace(".txt", "").split("_")
                if (timestamps[1].contains(ACTIVE_FILENAME_POSTFIX))
                    Pair(timestamps[0].toLong(), -1L)
                else
                    Pair(timestamps[0].toLong(), timestamps[1].toLong())
            } catch (e: Exception) {
                Pair(-1L, -1L)
            }

        }
    }
}
