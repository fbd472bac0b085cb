/*
 * Holds a signed-in user's profile. fromFirebaseUser copies it out of a FirebaseUser, and toPojo
 * builds the plain object that SignInManager writes to Firestore.
 */
package app.auth.model

import com.google.firebase.auth.FirebaseUser

data class User(
    var uid: String? = null,
    var display_name: String? = null,
    var email: String? = null,
    var photo_url: String? = null
) {
    fun toPojo(): POJO {
        return POJO(
            uid,
            display_name,
            email,
            photo_url
        )
    }

    data class POJO(
        var uid: String? = null,
        var display_name: String? = null,
        var email: String? = null,
        var photo_url: String? = null
    )

    companion object {
        fun fromFirebaseUser(firebaseUser: FirebaseUser) :User {
            return User(
                firebaseUser.uid,
                firebaseUser.displayName,
                firebaseUser.email,
                firebaseUser.photoUrl?.toString()
            )
        }
    }
}
