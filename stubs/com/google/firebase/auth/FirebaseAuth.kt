/* Plain stand-in for firebase-auth's FirebaseAuth (not served; a sign-in service): one per app. */
package com.google.firebase.auth

import com.google.android.gms.internal.firebase_auth_api.C_2

class FirebaseAuth private constructor(@JvmField val a: z2.g_2) {
    @JvmField val e_2 = C_2()
    @JvmField var k: String? = null

    companion object {
        private val instances = HashMap<z2.g_2, FirebaseAuth>()

        @JvmStatic
        fun getInstance(app: z2.g_2): FirebaseAuth =
            synchronized(instances) { instances.getOrPut(app) { FirebaseAuth(app) } }
    }
}
