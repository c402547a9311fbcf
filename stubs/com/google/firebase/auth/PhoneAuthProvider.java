// Stand-in for Firebase Auth (not served): "sends" a 6-digit code by writing it to the log (tag SMS).
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.firebase.FirebaseException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {
    static final Map<String, String[]> sent = new HashMap<>(); // verification id -> {phone number, last code}
    private static final SecureRandom random = new SecureRandom();

    public static class ForceResendingToken {
        final String verificationId;

        ForceResendingToken(String verificationId) {
            this.verificationId = verificationId;
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    // A resend (with the token) sends a new code under the same verification id.
    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler main = new Handler(Looper.getMainLooper());
        // Here only a plus sign followed by 8 to 15 digits passes, whereas Firebase checks the
        // number on its servers.
        if (!options.phoneNumber.matches("\\+\\d{8,15}")) {
            FirebaseException e = new FirebaseAuthInvalidCredentialsException("Invalid phone number: " + options.phoneNumber);
            main.post(() -> options.callbacks.onVerificationFailed(e));
            return;
        }
        String id = options.token != null ? options.token.verificationId : UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        sent.put(id, new String[] {options.phoneNumber, code});
        Log.i("SMS", "Code for " + options.phoneNumber + ": " + code);
        // On success only onCodeSent is called. Unlike Firebase, which can verify instantly or
        // read the SMS automatically, this stub never calls onVerificationCompleted.
        main.post(() -> options.callbacks.onCodeSent(id, new ForceResendingToken(id)));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }
}
