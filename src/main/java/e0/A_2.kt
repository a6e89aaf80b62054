/*
 * Implements many single-method interfaces in one class. Field b holds the object each method
 * works on, cast to the type that method expects, and a picks the branch in g and then, which
 * serve several cases. Most overrides just cast b and delegate. g attaches a completer to its
 * target and returns a label string. l completes a multi-factor sign-in through FirebaseAuth for a
 * message-channel call. A mismatched pair of a and b fails with ClassCastException at the cast.
 */
package e0

import B.A1_2
import H.N0_2
import H.g0_2
import N.H0_2
import N.n0_2
import N.o0_2
import N.v0_2
import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import l0.B_2
import okhttp3.Call
import okhttp3.EventListener

/**
 * Bündelt mehrere Callback-Implementierungen; [a] wählt den Fall, [b] ist das Zielobjekt.
 */
@Suppress("UNCHECKED_CAST")
class A_2(@JvmField val b: Any?, @JvmField val a: Int) : N0_2, r0.j_2, X3.b_2, Continuation<Any?, Any?>, N2.e,
    EventListener.Factory, p.a_2, r5.b_2, n0_2, g0_2 {

    /**
     * Ignores owner and fixes a to 1, so g takes its first branch with handle as b.
     */
    constructor(owner: U_2, handle: H0_2) : this(handle, 1)

    /**
     * The request is ignored; b is returned as is.
     */
    override fun a(request: t5.b_2): Any? = b as t5.c_2?

    override fun apply_2(value: Any?): Any? = (b as B_2).n(value as Long)

    override fun b(u: H.m_2) {
        (b as J_2).u = u
    }

    /**
     * Collects a Context, the g() value of z2.g_2, two container lookups and the Executor
     * registered under the key held in b, and builds j3.c_2 from them.
     */
    override fun c(container: N2.t_2): Any {
        val executorKey = b as N2.s_2
        return j3.c_2(
            container.a(Context::class.java) as Context,
            (container.a(z2.g_2::class.java) as z2.g_2).g(),
            container.b(N2.s_2.a(j3.d_2::class.java)),
            container.d(t3.b_2::class.java),
            container.g(executorKey) as Executor
        )
    }

    /**
     * Every call gets the same listener instance.
     */
    override fun create(call: Call): EventListener = b as EventListener

    override fun e() {
        (b as Z4.u_2).C(Unit)
    }

    /**
     * Hands the latest image to imageTarget.c.j; a null image is dropped, and an
     * IllegalStateException is logged only when C5.h_2.A() is true.
     */
    override fun f(reader: o0_2) {
        val imageTarget = b as s.U_2
        try {
            val image = reader.acquireLatestImage()
            if (image != null) {
                imageTarget.c.j(image)
                return
            }
        } catch (e: IllegalStateException) {
            if (C5.h_2.A()) {
                Log.e("CXCP", "Failed to acquire latest image")
            }
        }
    }

    /**
     * Each branch attaches completer to the object in b and returns a label string; the else
     * branch covers every a other than 1, 6 and 13.
     */
    override fun g(completer: r0.i): Any {
        when (a) {
            1 -> {
                val builder = b as H0_2
                // The same hash is stored in the map and printed in hex in the label, e.g. 255
                // gives "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
                val hash: Int = completer.hashCode()
                (builder.b.f as v0_2).a.put("androidx.camera.video.VideoCapture.streamUpdate", hash)
                // One AtomicBoolean is shared by the listener and the cancel task.
                val done = AtomicBoolean(false)
                val listener = P_2(done, completer, builder)
                val cancelTask = I3.f_2(done, builder, listener, 17)
                val executor: R.b_2 = R.g_2.v()
                val future: r0.h_2? = completer.c
                // The cancel task is attached only when the completer has a future.
                if (future != null) {
                    future.a(cancelTask, executor)
                }
                builder.b.c(listener)
                return String.format(
                    "%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate",
                    Integer.valueOf(completer.hashCode())
                )
            }
            6 -> {
                val audioSource = b as h0.c_2
                audioSource.a.execute(f3.c_2(16, audioSource, completer))
                return "AudioSource-release"
            }
            13 -> {
                (b as Job).invokeOnCompletion(A1_2(completer, 15))
                return "Job.asListenableFuture"
            }
            else -> {
                val presence = b as s.H_2
                Z4.D_2.s(presence.y, null, s.E_2(presence, completer, null), 3)
                return "FetchData for PipeCameraPresence0"
            }
        }
    }

    /**
     * The message list holds the resolver id, an optional phone assertion and an assertion id;
     * every outcome is reported through callback.
     */
    override fun l(message: Any?, reply: W3.a_2) {
        val args = message as List<Any?>
        val resolverId = args[0] as String
        val phoneAssertion = args[1] as e4.D_2?
        val assertionId = args[2] as String?
        val callback = e4.f_2(reply, 23)
        val resolver = e4.q.e[resolverId] as M2.h_2?
        if (resolver == null) {
            callback.invoke(Result.failure<Any?>(H.e.J(Exception("Resolver not found"))))
            return
        }
        // A phone assertion wins; otherwise the assertion is looked up by id, and !! throws if
        // neither exists.
        val multiFactorAssertion: L2.s_2 = (if (phoneAssertion != null) {
            L2.y_2(L2.u_2.l(phoneAssertion.a, phoneAssertion.b))
        } else {
            e4.q.f[assertionId] as L2.s_2?
        })!!
        val auth = FirebaseAuth.getInstance(z2.g_2.f(resolver.c))
        val session = resolver.b
        val extra = resolver.e
        val app = auth.a
        val api = auth.e_2
        P1.v_2.g(session)
        val task: Task<*>
        // Both branches build the same call and differ only in the third argument: null here,
        // auth.k below; any other assertion type throws IllegalArgumentException.
        if (multiFactorAssertion is L2.y_2) {
            val sessionId = session.b
            P1.v_2.e(sessionId)
            val authListener = L2.i(auth)
            com.google.android.gms.internal.firebase_auth_api.P_2.a()
            val apiCall: com.google.android.gms.internal.firebase_auth_api.K_2 =
                com.google.android.gms.internal.firebase_auth_api.p_2(multiFactorAssertion, sessionId, null)
            apiCall.f(app)
            apiCall.e = authListener
            if (extra != null) {
                apiCall.d = extra
            }
            task = api.I(apiCall)
        } else {
            if (multiFactorAssertion !is L2.B_2) {
                throw IllegalArgumentException("multiFactorAssertion must be either PhoneMultiFactorAssertion or TotpMultiFactorAssertion.")
            }
            val sessionId = session.b
            P1.v_2.e(sessionId)
            val authValue = auth.k
            val authListener = L2.i(auth)
            val apiCall: com.google.android.gms.internal.firebase_auth_api.K_2 =
                com.google.android.gms.internal.firebase_auth_api.p_2(multiFactorAssertion, sessionId, authValue)
            apiCall.f(app)
            apiCall.e = authListener
            if (extra != null) {
                apiCall.d = extra
            }
            task = api.I(apiCall)
        }
        // The sign-in task is continued through M2.b_2 with the resolver, and its completion is
        // delivered to callback.
        task.continueWithTask(M2.b_2(resolver, 2)).addOnCompleteListener(E1.c_2(callback, 17))
    }

    override fun then(task: Task<Any?>): Any? {
        when (a) {
            3 -> {
                val client = b as f3.l_2
                val api = client.a
                if (!task.isSuccessful) {
                    val error = task.exception
                    // A failed task always rethrows its exception; client.c.a() runs first only
                    // for a U2.H_2 error with UNAUTHENTICATED code.
                    if (error is U2.H_2 && error.a == U2.G_2.UNAUTHENTICATED) {
                        client.c.a()
                    }
                    throw task.exception!!
                }
                val result = task.result as A3.n_2
                // Each of the w() entries v(index) is converted with the serializer built from
                // t(), keeping their order.
                val serializer = com.google.android.gms.common.api.d_2.l(result.t())
                val count = result.w()
                val list = ArrayList<Any?>(count)
                for (index in 0 until count) {
                    list.add(com.google.android.gms.common.api.d_2.i(result.v(index), serializer))
                }
                return list
            }
            else -> {
                // Mirrors the task's success or failure into completionSource and returns null.
                val completionSource = b as TaskCompletionSource<Any?>
                if (task.isSuccessful) {
                    completionSource.setResult(task.result)
                } else {
                    completionSource.setException(task.exception!!)
                }
                return null
            }
        }
    }
}
