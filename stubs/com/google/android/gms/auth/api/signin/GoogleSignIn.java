package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/** Stand-in for Play services' GoogleSignIn. */
public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // No account gives a null result here, not Play services' ApiException.
        return new Task<GoogleSignInAccount>(data == null || !data.hasExtra("id") ? null
                : new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken"),
                        data.getStringExtra("email")));
    }
}
