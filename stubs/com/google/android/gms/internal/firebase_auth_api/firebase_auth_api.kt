/*
 * Plain stand-ins for firebase-auth internals (not served; a sign-in service) that e0/A_2.kt names:
 * an api call K_2, the multi-factor sign-in call p_2 and the api C_2 that runs calls.
 */
package com.google.android.gms.internal.firebase_auth_api

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object P_2 {
    /** Nothing to set up before a call in the stand-in. */
    fun a() {}
}

abstract class K_2 {
    @JvmField var c: z2.g_2? = null
    @JvmField var d: Any? = null
    @JvmField var e: Any? = null

    fun f(app: z2.g_2): K_2 {
        c = app
        return this
    }

    abstract fun g(): Any?
}

/** Finishes a multi-factor sign-in: the result names the assertion, session and tenant. */
class p_2(@JvmField val a: L2.s_2, @JvmField val b: String, @JvmField val h: String?) : K_2() {
    override fun g(): Any? = mapOf("assertion" to a, "session" to b, "tenant" to h, "app" to c?.g())
}

class C_2 {
    fun I(call: K_2): Task<Any?> = try {
        Tasks.forResult(call.g())
    } catch (e: Exception) {
        Tasks.forException(e)
    }
}
