package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in (play-services-auth, not served here): a signed-in account, which
 * this host never has.
 */
public class GoogleSignInAccount {
}
