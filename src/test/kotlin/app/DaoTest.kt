/*
 * Checks the download DAO, mostly directly and once through VideoSource and DownloadRepository:
 * insertion, paging order, the queued-item query, progress and status updates, deletes and the
 * file-progress rows. Results are read back with rows() or by observing the DAO's LiveData. No
 * activity is started; the database is the Koin-held one used by the other app tests.
 */
package app

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import app.download.entity.FileProgress
import data.DownloadRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import viewmodel.VideoSource

/** The database layer under the downloads and the list. */
@RunWith(RobolectricTestRunner::class)
class DaoTest : AppTest() {
    private val dao get() = database.downloadDao()

    /**
     * Observes without a lifecycle and waits, idling the main looper, until a value arrives; the
     * observer is never removed, so later emissions keep updating the same LiveData value.
     */
    private fun <T> LiveData<T>.latest(): T {
        var seen: T? = null
        observeForever { seen = it }
        waitFor { seen != null }
        return seen!!
    }

    @Test
    fun addedItemsComeBackPagedNewestFirstAndAsObservedIds() {
        val viewModel = VideoSource(DownloadRepository(app, database))
        // The two items get distinct times, and each add is awaited so it is stored before the
        // next one.
        viewModel.add(item("http://a", "older").apply { time = 1000 })
        waitFor { rows().size == 1 }
        viewModel.add(item("http://b", "newer").apply { time = 2000 })
        waitFor { rows().size == 2 }
        // A refresh with no key and a load size of 20 fetches the first page; the cast fails if
        // the load returns an error instead of a page.
        val page = runBlocking { dao.itemFactory.load(PagingSource.LoadParams.Refresh(null, 20, false)) } as PagingSource.LoadResult.Page
        assertEquals(listOf("newer", "older"), page.data.map { it.filename })
        assertEquals(rows().map { it.id }.toSet(), dao.observeIds().latest().toSet())
    }

    @Test
    fun writesChangeWhatTheQueriesGive() {
        // b is given status 1, so only a can be returned as the next queued item.
        dao.insertItems(item("http://a", "a"), item("http://b", "b").apply { status = 1 })
        val (a, b) = rows()
        assertEquals(a.id, dao.nextQueuedItem.id)
        // From the assertion that follows, this sets a's progress to 5, its total to 10 and its
        // status to 4.
        dao.updateProgress(5, 10, a.id, 4)
        rows()[0].let { assertEquals(listOf(5L, 10L, 4L), listOf(it.progress, it.total, it.status.toLong())) }
        // With status 4, a is no longer queued; resetStatuses makes it queued again.
        assertNull(dao.nextQueuedItem)
        dao.resetStatuses()
        assertEquals(a.id, dao.nextQueuedItem.id)
        dao.updateAuthor("Renamed", b.id)
        assertEquals("Renamed", rows()[1].author)
        dao.deleteItem(a)
        assertEquals(listOf(b.id), rows().map { it.id })
        assertEquals(b.id, dao.lastId)
    }

    @Test
    fun fileProgressRowsAndTheLastId() {
        // lastId is 0 while the table is empty.
        assertEquals(0, dao.lastId)
        dao.insertFileProgress(FileProgress().apply { fileId = 7 }, FileProgress().apply { fileId = 7 }, FileProgress().apply { fileId = 8 })
        val progress = dao.fileProgress
        assertEquals(listOf(7, 7, 8), progress.latest().map { it.fileId })
        // Both rows for file 7 disappear from the observed list, so duplicates are cleared
        // together.
        dao.markFileInterrupted(7)
        waitFor { progress.value!!.map { it.fileId } == listOf(8) }
    }
}
