package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in (play-services-auth, not served here): signing out of no account
 * completes at once.
 */
public class GoogleSignInClient {
    public Task<Void> signOut() {
        return new Task<>();
    }
}
