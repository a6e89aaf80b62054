/* Plain stand-ins for firebase-auth code (not served) that e0/A_2.kt names in package L2. */
package L2

import com.google.firebase.auth.FirebaseAuth

/** A multi-factor assertion. */
abstract class s_2

/** A phone assertion with its credential a. */
class y_2(@JvmField val a: u_2) : s_2()

/** A TOTP assertion. */
class B_2(@JvmField val a: String) : s_2()

/** A phone credential: verification id and SMS code. */
class u_2(@JvmField val a: String, @JvmField val b: String) {
    companion object {
        fun l(verificationId: String, smsCode: String): u_2 = u_2(verificationId, smsCode)
    }
}

/** The listener that hands a signed-in user to auth a. */
class i(@JvmField val a: FirebaseAuth)
