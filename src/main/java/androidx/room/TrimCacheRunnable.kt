/*
 * The main action trims an on-disk file cache: it marks a trim as running under the cache's lock,
 * queues every cache file, deletes files from the head of the queue until both the byte and
 * file-count limits hold, then clears the running flag and wakes all waiters on the cache's
 * condition. The other ids forward a statement to its query callback, show a search view's
 * keyboard, trigger messaging auto-init or toggle progress views, and any id above 5 runs the last
 * branch.
 */
package androidx.room

import android.view.View
import com.facebook.LoggingBehavior
import com.facebook.internal.FileLruCache
import com.facebook.internal.Logger
import com.google.android.material.search.SearchView
import com.google.firebase.messaging.FirebaseMessaging
import it.qualebex.qualebex.ui.activities.EditFollowActivity
import it.qualebex.qualebex.ui.activities.NewProductActivity
import it.qualebex.qualebex.ui.settings.CitiesActivity
import java.io.File
import java.util.PriorityQueue
import java.util.concurrent.locks.ReentrantLock

class TrimCacheRunnable(val target: Any, val actionId: Int) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> run0()
            1 -> run1()
            2 -> run2()
            3 -> run3()
            4 -> run4()
            5 -> run5()
            else -> run6()
        }
    }

    private fun run0() {
        val queryInterceptorStatement = target as QueryInterceptorStatement
        val queryCallback = queryInterceptorStatement.queryCallback
        val queryCallbackExecutor = queryInterceptorStatement.bindArgsCache
        queryCallback.onQuery(queryInterceptorStatement.sqlStatement, queryCallbackExecutor)
    }

    private fun run1() {
        val fileLruCache = target as FileLruCache
        var limitSize = fileLruCache.limits
        val monitor = fileLruCache.condition
        var tag = FileLruCache.TAG
        val rwLock: ReentrantLock = fileLruCache.lock
        // The flags are written under the lock so waiters on condition see them consistently; the
        // scan and deletions run without holding it.
        rwLock.lock()
        try {
            fileLruCache.d = false
            fileLruCache.e = true
        } finally {
            rwLock.unlock()
        }
        try {
            Logger.log(LoggingBehavior.CACHE, tag, "trim started")
            // The queue head is whichever file sorts first by ModifiedFile's ordering, so files
            // are removed in that order.
            var priorityQueue = PriorityQueue<FileLruCache.ModifiedFile>()
            var cacheByteSize = 0L
            var cacheFileCount = 0L
            // A null listing, e.g. when the directory is missing, leaves size and count at 0, so
            // nothing is deleted.
            val files: Array<File>? = fileLruCache.directory.listFiles(FileLruCache.a_2.a)
            if (files != null) {
                for (file in files) {
                    val modified = FileLruCache.ModifiedFile(file)
                    priorityQueue.add(modified)
                    Logger.log(LoggingBehavior.CACHE, tag,"  trim considering time=${modified.modified} name=${modified.file.name}")
                    cacheByteSize += file.length()
                    cacheFileCount++
                }
            }
            // Loops while either limit is exceeded; with limits of 1000 bytes and 10 files, twelve
            // 50-byte files total 600 bytes, yet two files are still removed.
            while (cacheByteSize > limitSize.getByteCount() || cacheFileCount > limitSize.getFileCount()) {
                val file = priorityQueue.remove().file
                Logger.log(LoggingBehavior.CACHE, tag, "  trim removing ${file.name}")
                // length() is read before delete(), since a deleted file reports a length of 0.
                cacheByteSize -= file.length()
                cacheFileCount--
                file.delete()
            }
        } finally {
            // Runs even when listing or deletion throws, so waiters blocked on condition are
            // always woken at the end of a trim.
            rwLock.lock()
            try {
                fileLruCache.e = false
                monitor.signalAll()
            } finally {
                rwLock.unlock()
            }
        }
    }

    private fun run2() {
        val searchView: SearchView = this.target as SearchView
        if (searchView.v) {
            searchView.requestFocusAndShowKeyboard()
        }
    }

    private fun run3() {
        val firebaseMessaging = this.target as FirebaseMessaging
        val scope: String = FirebaseMessaging.INSTANCE_ID_SCOPE
        if (firebaseMessaging.isAutoInitEnabled()) {
            firebaseMessaging.h()
        }
    }

    private fun run4() {
        val editFollowActivity = target as EditFollowActivity
        val progress = editFollowActivity.progress
        progress.visibility = View.VISIBLE
    }

    private fun run5() {
        val newProductActivity = target as NewProductActivity
        val progress = newProductActivity.progress
        // Hides the view that ComputeRunnable action 3 shows.
        progress.visibility = View.GONE
    }

    private fun run6() {
        val citiesActivity = target as CitiesActivity
        val progress = citiesActivity.progress
        // Hides the view that ComputeRunnable action 4 shows.
        progress.visibility = View.GONE
    }
}
