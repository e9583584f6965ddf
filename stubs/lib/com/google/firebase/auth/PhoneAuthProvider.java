// Stand-in for Firebase Authentication's phone-number verification (firebase-auth is not served by
// any registry here; it is a sign-in service). No SMS is sent: each request makes a six-digit code,
// hands the verification id to onCodeSent and then the code to onVerificationCompleted, as a
// device that reads the SMS itself would. Only a credential carrying that code signs in.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        // Timeout, activity and resend token are ignored; every answer is posted to the main
        // looper instead of coming from Firebase.
        Handler main = new Handler(Looper.getMainLooper());
        // Only the E.164 shape is checked, on the device: a plus, a nonzero digit, then 7 to 14
        // more digits.
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{7,14}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The phone number is not a valid E.164 number.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        CODES.put(verificationId, code);
        main.post(() -> {
            callbacks.onCodeSent(verificationId, new ForceResendingToken());
            callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, code));
        });
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
