/*
 * Bridges Google sign-in to Unity. initGoogleService builds the shared GoogleSignInClient, asking
 * for id, profile and email. loginWithGoogle launches that client's sign-in intent from
 * UnityPlayerActivity.InstanceActivity under request code RC_SIGN_IN. handleSignInResult turns the
 * returned account task into a Logon JSON message for Unity. initGoogleService must run before
 * loginWithGoogle, or there is no client to take the intent from.
 */
package com.galtenor.open;

import android.content.Intent;

import com.bl.hifishlite.AndroidToUnity;
import com.bl.hifishlite.UnityPlayerActivity;
import com.bl.hifishlite.UnityToAndroid;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginService {

    /**
     * Request code passed to startActivityForResult, so a result carrying this code belongs to the
     * sign-in intent.
     */
    public static final int RC_SIGN_IN = 1001;
    private static GoogleLoginService mInstance;
    private GoogleSignInClient mGoogleSignInClient;
    public static  GoogleLoginService getInstance(){
        if(mInstance==null){
            synchronized (GoogleLoginService.class){
                mInstance = new GoogleLoginService();
            }
        }
        return mInstance;
    }

    public void initGoogleService(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(UnityPlayerActivity.InstanceActivity, gso);

    }

    public void loginWithGoogle(){
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        UnityPlayerActivity.InstanceActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void handleSignInResult(Task<GoogleSignInAccount> result) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; that case is
            // caught below and ends without sending anything to Unity.
            GoogleSignInAccount account = result.getResult(ApiException.class);
            account.zab();
            String displayName = account.getDisplayName();
            String id = account.getId();
            // Uses the same envelope and keys as the Facebook path, with the Google account id as
            // the token and LoginType set to Google so Unity can tell the two providers apart.
            JSONObject data = AndroidToUnity.GetResultJson(AndroidToUnity.CallbackResult.Success,"");
            data.put("token",id);
            data.put("nickname",displayName);
            data.put("sex",2);
            data.put("headimgurl","");
            data.put("LoginType", UnityToAndroid.LoginType.Google.toString());
            AndroidToUnity.GetInstance().NotiyToUnity(AndroidToUnity.ToUnityObjetMetoh.Logon,
                    data.toString());

        } catch (ApiException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
