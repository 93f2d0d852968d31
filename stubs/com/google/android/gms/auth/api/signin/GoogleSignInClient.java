package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

/** Stand-in for Play services' sign-in client: its intent opens the stand-in sign-in screen. */
public class GoogleSignInClient {
    private final Intent signInIntent;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        signInIntent = new Intent(context, SignInActivity.class).putExtra("serverClientId", options.serverClientId);
    }

    public Intent getSignInIntent() {
        return signInIntent;
    }
}
