/*
 * Wraps Google Sign-In in static state shared across calls. Init must run first, because it builds
 * the sign-in client that doLogin uses. doLogin stores the listener and starts the sign-in screen
 * under RC_SIGN_IN. The activity must then pass its results to handleActivityResult, which turns
 * the returned intent into a success or failure call on that stored listener. Only one listener is
 * kept, so a second doLogin before the first result replaces it.
 */
package com.pelvovex.gamecenter.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

public class GoogleAuthUtils {
    public static final int RC_SIGN_IN = 9001;

    public interface ILoginListener {
        void onLoginSuccess(GoogleSignInAccount acct);

        void onLoginFailure();
    }

    private static GoogleSignInClient mSignInClient;
    private static ILoginListener mLoginListener;

    /** Asks for an id token for the web client id in the manifest. */
    public static void Init(Activity activity) {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail();
        try {
            // The server client id is read from the application's manifest meta-data. If the
            // lookup throws, for example because metaData is null, the stack trace is printed and
            // the options are built without an id token request.
            builder.requestIdToken(activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("google_server_client_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSignInClient = GoogleSignIn.getClient(activity, builder.build());
    }

    public static void doLogin(Activity activity, ILoginListener listener) {
        mLoginListener = listener;
        activity.startActivityForResult(mSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false tells the caller that the result belongs to some other request code.
        if (requestCode != RC_SIGN_IN) {
            return false;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            mLoginListener.onLoginSuccess(task.getResult());
        } else {
            mLoginListener.onLoginFailure();
        }
        return true;
    }
}
