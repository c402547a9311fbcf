// Stand-in for Firebase Auth (not served): a user known by phone number.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String phoneNumber;
    private String displayName;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        // Takes effect at once with an already finished task, whereas Firebase completes the task
        // after a server round trip.
        displayName = request.displayName;
        return Tasks.forResult(null);
    }
}
