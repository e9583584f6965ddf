// Stand-in for Firebase Authentication (see PhoneAuthProvider): the result of a sign-in.
package com.google.firebase.auth;

/**
 * Empty here, whereas Firebase's result gives the signed-in user.
 */
public interface AuthResult {
}
