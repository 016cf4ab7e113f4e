/*
 * Shows the Unity player as the whole content view, publishes itself in InstanceActivity and
 * initializes GooglePay. It passes activity results on to Facebook's callback manager and, for
 * RC_SIGN_IN, to the Google login service.
 */
package com.bl.hifishlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.galtenor.open.FaceBookLoginService;
import com.galtenor.open.GoogleLoginService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    /**
     * The running activity, read by UnityToAndroid.InitSDK, GooglePay and the login services.
     */
    public static Activity InstanceActivity;

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the UnityPlayer is built and GooglePay.init runs, so code they call can
        // already reach this activity; a newly created activity replaces the old one here.
        InstanceActivity = this;
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        GooglePay.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook manager exists once initLogin has run; it takes only its own request code.
        CallbackManager callbackManager = FaceBookLoginService.getInstance().getCallbackManager();
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // Other request codes, Facebook's among them, skip the Google handler.
        if (requestCode == GoogleLoginService.RC_SIGN_IN) {
            GoogleLoginService.getInstance().handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }
}
