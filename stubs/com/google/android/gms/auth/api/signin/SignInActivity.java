package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

/** Stand-in for Play services' sign-in screen: it signs in a device account that it makes. */
public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences account = getSharedPreferences("google_account", MODE_PRIVATE);
        if (!account.contains("id")) {
            account.edit().putString("id", String.valueOf(Math.abs(new Random().nextLong()))).commit();
        }
        String id = account.getString("id", null);
        // Unlike Google sign-in, there is no account chooser and no cancel, and the ID token is a
        // UUID rather than a JWT.
        setResult(RESULT_OK, new Intent().putExtra("id", id).putExtra("email", "player" + id + "@gmail.com")
                .putExtra("idToken", getIntent().getStringExtra("serverClientId") == null ? null
                        : UUID.randomUUID().toString()));
        finish();
    }
}
