package e0

import android.os.Looper
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executor
import kotlinx.coroutines.Job

/** The library callbacks that A_2 bundles, called as their library callers call them. */
@RunWith(RobolectricTestRunner::class)
class A_2Test {
    /**
     * Collects every reply that A_2.l sends. Each test gets a new instance, so this list starts
     * empty, and the second sign-in case clears it so that single() sees only its own answer.
     */
    private val replies = ArrayList<Any?>()
    private val reply = object : W3.a_2 { override fun a(reply: Any?) { replies.add(reply) } }

    @Test
    fun gAttachesTheCompleterInEachBranch() {
        val future = r0.h_2()
        val completer = r0.i(future)
        val builder = N.H0_2()
        val label = A_2(U_2(), builder).g(completer)
        // The label ends with the completer's hash in hex, so a hashCode of 255 would give
        // "[0xff]".
        assertEquals(String.format("androidx.camera.video.VideoCapture.streamUpdate[0x%x]", completer.hashCode()), label)
        // The tag bundle stores the same hash under the stream-update key, which ties the tag to
        // the label above.
        assertEquals(completer.hashCode(), (builder.b.f as N.v0_2).a["androidx.camera.video.VideoCapture.streamUpdate"])
        assertTrue(builder.b.callbacks.single() is P_2)
        // Running the listener that A_2 added to the future, as the future would when it
        // completes, must take the P_2 callback back off the builder.
        future.listeners.single().first.run()
        assertTrue(builder.b.callbacks.isEmpty())

        val queued = ArrayList<Runnable>()
        // This executor only queues its work, so the release task is captured rather than run, and
        // its type can be checked.
        assertEquals("AudioSource-release", A_2(h0.c_2(Executor { queued.add(it) }), 6).g(r0.i(null)))
        assertTrue(queued.single() is f3.c_2)

        val job = Job()
        val jobCompleter = r0.i(null)
        assertEquals("Job.asListenableFuture", A_2(job, 13).g(jobCompleter))
        val failure = IllegalStateException("cancelled")
        job.completeExceptionally(failure)
        // The job's own failure object reaches the completer unchanged.
        assertSame(failure, jobCompleter.failure)

        val presence = s.H_2("scope")
        val fetched = r0.i(null)
        assertEquals("FetchData for PipeCameraPresence0", A_2(presence, 0).g(fetched))
        // The completer holds the presence object itself as soon as g returns.
        assertSame(presence, fetched.value)
    }

    @Test
    fun lSignsInWithThePhoneAssertionAndReportsFailures() {
        A_2(null, 0).l(listOf("missing", null, null), reply)
        // An unknown resolver id is answered in the failure shape [class name, message, null]
        // instead of being thrown.
        assertEquals(listOf("Exception", "Resolver not found", null), replies.single())

        replies.clear()
        // e4.q is a process-wide object, so this resolver entry stays registered after the test.
        e4.q.e["r1"] = M2.h_2(M2.h_2.Session("session-1"), "app-1", null)
        A_2(null, 0).l(listOf("r1", e4.D_2("verification", "123456"), null), reply)
        // Idling the main looper lets work posted there run before the reply is read.
        shadowOf(Looper.getMainLooper()).idle()
        val result = (replies.single() as List<*>).single() as Map<*, *>
        assertEquals("session-1", result["session"])
        assertEquals("app-1", result["app"])
        assertTrue(result["assertion"] is L2.y_2)

        e4.q.f["other"] = object : L2.s_2() {}
        // Naming a registered assertion that is not a phone assertion throws at once and sends no
        // reply.
        assertThrows(IllegalArgumentException::class.java) { A_2(null, 0).l(listOf("r1", null, "other"), reply) }
    }

    @Test
    fun thenMirrorsTheTaskOrRethrowsAfterTheUnauthenticatedHook() {
        val source = TaskCompletionSource<Any?>()
        A_2(source, 0).then(Tasks.forResult("done"))
        assertEquals("done", source.task.result)
        val failed = TaskCompletionSource<Any?>()
        val error = IllegalStateException("boom")
        A_2(failed, 0).then(Tasks.forException(error))
        assertSame(error, failed.task.exception)

        var hooked = false
        val client = f3.l_2(null) { hooked = true }
        val unauthenticated = U2.H_2("denied", U2.G_2.UNAUTHENTICATED)
        // An unauthenticated error runs the client's hook first and is then rethrown as the very
        // same object.
        val thrown = assertThrows(U2.H_2::class.java) { A_2(client, 3).then(Tasks.forException(unauthenticated)) }
        assertSame(unauthenticated, thrown)
        assertTrue(hooked)
    }

    @Test
    fun fHandsTheLatestImageOn() {
        val target = s.U_2()
        A_2(target, 0).f(object : N.o0_2 { override fun acquireLatestImage(): Any? = "frame" })
        assertEquals("frame", target.c.image)
    }
}
