// Stand-in for Firebase Authentication (see PhoneAuthProvider): signs in with a phone credential
// whose code matches the one made for its verification id; each code works once.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        // The code is checked against the map PhoneAuthProvider filled, not by Firebase's servers.
        String code = PhoneAuthProvider.CODES.get(credential.verificationId);
        if (code == null || !code.equals(credential.getSmsCode())) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_VERIFICATION_CODE", "The verification code is invalid."));
        }
        PhoneAuthProvider.CODES.remove(credential.verificationId);
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
    }
}
