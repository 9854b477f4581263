/*
 * Unit tests for lower-level helpers, run on the plain Application instead of the app's own. They
 * cover binder interface lookup, the parcel reader behind RequestParcelCreator, priority mapping,
 * ValueConverter's variants, and the CombinedCallback and CallbackAdapter wrappers, whose
 * behaviour depends on the constructor arguments. The database tests use store, an in-memory
 * SQLite event store seeded with two transport contexts and two events. Each test builds its own
 * store, so no rows carry over between tests.
 */
package app

import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.os.Binder
import android.os.Parcel
import android.util.JsonReader
import app.ads.EventCheckTask
import app.callbacks.CallbackAdapter
import app.downloadlist.CombinedCallback
import app.downloadlist.ValueConverter
import app.wrappers.ObjectWrapper
import app.wrappers.ObjectWrapperProxy
import com.google.android.datatransport.Priority
import com.google.android.gms.internal.ads.AdRequestInfoParcel
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import crash.NativeComponent
import crash.NativeComponentProxy
import crash.ReportData
import events.VideoInfo
import fetch.ThrottledException
import health.DroppedEvent
import melvirio.RequestParcelCreator
import melvirio.StreamState
import o5.b_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import priority.PriorityMapping
import remotesettings.RemoteSettings
import report.ThreadInfo
import repository.EventRepository
import responses.ResponseHandlers
import responses.ServerResponse
import scheduling.HdWatchClickListener
import storage.EventDatabase
import tasks.ResultSource
import async.AsyncResult
import java.io.StringReader
import java.util.Date

/** Binder wrapper, safe-parcel reader, priority mapping, report and transport callbacks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TransportTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun asInterfaceGivesTheLocalObjectOrAProxy() {
        // A stub in this process returns itself, while a bare Binder gets wrapped in a proxy that
        // keeps that binder.
        val local = object : ObjectWrapper.Stub() {}
        assertSame(local, ObjectWrapper.Stub.asInterface(local))
        val remote = Binder()
        val proxy = ObjectWrapper.Stub.asInterface(remote)
        assertTrue(proxy is ObjectWrapperProxy)
        assertSame(remote, proxy.asBinder())
    }

    /** Writes a safe-parcel object: fields as (id, bytes-writer), each with a short or long header. */
    private fun safeParcel(vararg fields: Pair<Int, (Parcel) -> Unit>, longHeader: Boolean = false): Parcel {
        val parcel = Parcel.obtain()
        // The object header uses the long form: -0x10000 sets the upper 16 bits, which tells the
        // reader that the size follows in the next int. That size is written as 0 here and
        // overwritten once every field is in.
        parcel.writeInt(-0x10000 or b_2.OBJECT_HEADER)
        parcel.writeInt(0)
        val start = parcel.dataPosition()
        for ((id, write) in fields) {
            // Each body goes into its own parcel first, so its byte size is known before the
            // header that holds it.
            val body = Parcel.obtain().apply { write(this) }
            val size = body.dataSize()
            // A short header packs the size into the upper 16 bits and the id into the lower ones.
            // For example, field 1 holding one int is 4 bytes, giving (4 shl 16) or 1 = 0x40001.
            // The long form writes the id with all-ones upper bits and then the size as a separate
            // int.
            if (longHeader) { parcel.writeInt(-0x10000 or id); parcel.writeInt(size) } else parcel.writeInt((size shl 16) or id)
            parcel.appendFrom(body, 0, size)
            body.recycle()
        }
        val end = parcel.dataPosition()
        // start - 4 is where the 0 size was written. It receives end - start, the byte count of
        // all field headers and bodies, and the parcel is then rewound for reading.
        parcel.setDataPosition(start - 4)
        parcel.writeInt(end - start)
        parcel.setDataPosition(0)
        return parcel
    }

    @Test
    fun requestParcelReadsKnownFieldsSkipsUnknownOnesAndChecksSizes() {
        val adSize = safeParcel(2 to { it.writeInt(320) })
        // 0x7E feeds no checked field, yet parsing succeeds, so the reader skips it by its size.
        // 0x10 holding 1 reads as true, 0x35's leading 2 is the count of the list 4, 5, and field
        // 3 nests a whole object whose only field id is 2.
        val parcel = safeParcel(
            1 to { p -> p.writeInt(7) },
            5 to { p -> p.writeString("unit") },
            0x7E to { p -> p.writeLong(99) },
            0x10 to { p -> p.writeInt(1) },
            0x19 to { p -> p.writeLong(123L) },
            0x35 to { p -> p.writeInt(2); p.writeInt(4); p.writeInt(5) },
            3 to { p -> p.appendFrom(adSize, 0, adSize.dataSize()) }
        )
        val request = RequestParcelCreator().createFromParcel(parcel) as AdRequestInfoParcel
        assertEquals(7, request.int1)
        assertEquals("unit", request.string)
        assertTrue(request.flag1)
        assertEquals(123L, request.l)
        assertEquals(listOf(4, 5), request.list4)
        assertEquals(listOf(2), request.adSizeParcel.fieldIds)

        val longHeaders = safeParcel(1 to { p -> p.writeInt(9) }, longHeader = true)
        assertEquals(9, (RequestParcelCreator().createFromParcel(longHeaders) as AdRequestInfoParcel).int1)

        // Field 0x19 is read as a long, so a 4-byte body fails with a size mismatch that gives the
        // actual size in decimal and hex.
        val short = safeParcel(0x19 to { p -> p.writeInt(1) })
        val error = assertThrows(b_2.ParseException::class.java) { RequestParcelCreator().createFromParcel(short) }
        assertEquals("Expected size 8 got 4 (0x4)", error.message)
        // The header claims 400 bytes of fields but none follow, which also fails to parse.
        val truncated = Parcel.obtain().apply { writeInt(-0x10000 or b_2.OBJECT_HEADER); writeInt(400); setDataPosition(0) }
        assertThrows(b_2.ParseException::class.java) { RequestParcelCreator().createFromParcel(truncated) }
    }

    @Test
    fun streamStateStartsUninitialised() {
        val state = StreamState(object : melvirio.DataSource {})
        assertFalse(state.initialized)
        assertEquals(0, state.buffers.size())
    }

    @Test
    fun priorityMapsBothWaysAndRejectsUnknownValues() {
        // VERY_LOW maps to 1, and 2 maps back to HIGHEST. Every enum value must round-trip, while
        // 5 and null are rejected with different exception types.
        assertEquals(1, PriorityMapping.toValue(Priority.VERY_LOW))
        assertEquals(Priority.HIGHEST, PriorityMapping.fromValue(2))
        Priority.values().forEach { assertEquals(it, PriorityMapping.fromValue(PriorityMapping.toValue(it))) }
        assertEquals("Unknown Priority for value 5", assertThrows(IllegalArgumentException::class.java) { PriorityMapping.fromValue(5) }.message)
        assertThrows(IllegalStateException::class.java) { PriorityMapping.toValue(null) }
    }

    @Test
    fun valueConverterReadsCursorsThreadsAndTheMinSdk() {
        // CURSOR_COUNT is true only when the cursor holds at least one row.
        assertEquals(false, ValueConverter.CURSOR_COUNT.apply(MatrixCursor(arrayOf("a"))))
        assertEquals(true, ValueConverter.CURSOR_COUNT.apply(MatrixCursor(arrayOf("a")).apply { addRow(arrayOf(1)) }))
        // The unknown extra key is ignored, but a thread lacking importance and frames fails,
        // naming both missing properties in that order.
        val json = """{"name":"main","importance":4,"extra":[1],"frames":[{"pc":16,"symbol":"run","file":"A.kt","offset":2,"importance":4}]}"""
        val thread = ValueConverter.JSON_PARSER.parse(JsonReader(StringReader(json))) as ThreadInfo
        assertEquals("main", thread.name)
        assertEquals("run", (thread.frames.frames.single() as report.Frame).symbol)
        val missing = assertThrows(IllegalStateException::class.java) { ValueConverter.JSON_PARSER.parse(JsonReader(StringReader("""{"name":"main"}"""))) }
        assertEquals("Missing required properties: importance frames", missing.message)
        assertEquals(context.applicationInfo.minSdkVersion.toString(), ValueConverter.APP_INFO_SDK.extract(context))
    }

    private fun store(): EventDatabase {
        // The inserts that follow rely on EventDatabase having created both tables in this
        // in-memory database.
        val store = EventDatabase(SQLiteDatabase.create(null))
        // Context 1 is cct with 2, and context 2 is idle with 0. Both events belong to context 1,
        // so idle exists but has no events.
        store.database.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 2), (2, 'idle', 0)")
        store.database.execSQL("INSERT INTO events (context_id, payload) VALUES (1, 'first'), (1, 'second')")
        return store
    }

    @Test
    fun eventCheckLooksUpStoredEvents() {
        val store = store()
        // Only cct with 2 finds events. idle exists without events and unknown has no context, so
        // both give false. The repository form computes the same check.
        assertEquals(true, EventCheckTask(store, VideoInfo("cct", 2)).apply(store.database))
        assertEquals(false, EventCheckTask(store, VideoInfo("idle", 0)).apply(store.database))
        assertEquals(false, EventCheckTask(store, VideoInfo("unknown", 1)).apply(store.database))
        assertEquals(true, EventCheckTask(EventRepository(store), VideoInfo("cct", 2)).compute())
    }

    @Test
    fun callbackKindsLoadRecordForwardAndComplete() {
        val store = store()
        val repository = EventRepository(store)
        // Given a context, the callback loads its payloads in stored order. Given a map, it
        // records dropped counts, and the two calls for log add up, 3 + 2 = 5.
        assertEquals(listOf("first", "second"), CombinedCallback(repository, VideoInfo("cct", 2)).compute())
        CombinedCallback(repository, mapOf("log" to 3)).compute()
        CombinedCallback(repository, mapOf("log" to 2)).compute()
        store.database.rawQuery("SELECT events_dropped_count FROM log_event_dropped", null).use {
            it.moveToFirst(); assertEquals(5, it.getInt(0))
        }

        val heard = mutableListOf<String>()
        // Both listeners are called, in the order they were given.
        CombinedCallback(ResponseHandlers.ResponseListener { heard += "a${it.code}" }, ResponseHandlers.ResponseListener { heard += "b${it.code}" })
            .onResponse(ServerResponse(200, ""))
        assertEquals(listOf("a200", "b200"), heard)

        val done = ResultSource()
        val data = ReportData("s", "{}")
        // A null error completes the task with the report data, while a non-null one fails it with
        // that exception.
        CombinedCallback(done, data).onComplete(null)
        assertSame(data, done.task.result)
        val failed = ResultSource()
        CombinedCallback(failed, data).onComplete(IllegalStateException("x"))
        assertEquals("x", failed.task.exception!!.message)
    }

    @Test
    fun fetchStatusIsRecordedPerOutcome() {
        // Runnable::run executes the handler's work on the calling thread, so each status is
        // already stored when then returns.
        val handler = ConfigFetchHandler(context, RemoteSettings.ConfigCache(), Runnable::run)
        val status = { handler.metadata.preferences.getInt("last_fetch_status", 0) }
        val ok = AsyncResult<Any>().apply { setResult("x") }
        assertSame(ok, CombinedCallback(handler, Date(1234)).then(ok))
        // Success returns the same task and records status -1 along with the given time of 1234
        // ms. A throttled failure records 2, and any other failure records 1.
        assertEquals(-1, status())
        assertEquals(1234L, handler.metadata.preferences.getLong("last_fetch_time_in_millis", 0))
        CombinedCallback(handler, Date()).then(AsyncResult<Any>().apply { setException(ThrottledException("slow down")) })
        assertEquals(2, status())
        CombinedCallback(handler, Date()).then(AsyncResult<Any>().apply { setException(IllegalStateException()) })
        assertEquals(1, status())
    }

    @Test
    fun adapterKindsQueryUpdateScheduleAndHandOnTheComponent() {
        // A query adapter returns the query's value, and an update adapter returns its count.
        assertEquals("rows", CallbackAdapter(storage.StoreQuery { "rows" }).compute())
        assertEquals(3, CallbackAdapter(storage.StoreUpdate { 3 }).compute())
        val scheduled = mutableListOf<String>()
        // Of the two stored contexts, only cct is scheduled, with attempt 1.
        CallbackAdapter(HdWatchClickListener(store()) { info, attempt -> scheduled += "${info.backendName}/$attempt" }).compute()
        assertEquals(listOf("cct/1"), scheduled)
        val proxy = NativeComponentProxy()
        val component = object : NativeComponent {}
        // The component that the handler supplies is set on the proxy.
        CallbackAdapter(proxy).handle { component }
        assertSame(component, proxy.component.get())
    }
}
