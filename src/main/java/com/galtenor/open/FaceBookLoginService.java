/*
 * Bridges Facebook login to Unity. initFaceBookService must run first: it creates the
 * CallbackManager and registers the login callback. loginWithFaceBook then starts the login from
 * UnityPlayerActivity.InstanceActivity. Results reach the callback only through the manager
 * returned by getCallbackManager. On success the current Profile is read, or awaited with a
 * ProfileTracker if it is not loaded yet, and sendFaceLoginData2Unity sends its id and name to
 * Unity as a Logon message. Cancel and error show a toast and send nothing to Unity.
 */
package com.galtenor.open;

import android.widget.Toast;

import com.bl.hifishlite.AndroidToUnity;
import com.bl.hifishlite.UnityPlayerActivity;
import com.bl.hifishlite.UnityToAndroid;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookLoginService {
    private static FaceBookLoginService mInstance;

    /**
     * Returns the shared instance, creating it on first use, so every caller works with the same
     * callbackManager and profileTracker.
     */
    public static  FaceBookLoginService getInstance(){
        if(mInstance==null){
            synchronized (FaceBookLoginService.class){
                mInstance = new FaceBookLoginService();
            }
        }
        return mInstance;
    }

    private CallbackManager callbackManager;


    private ProfileTracker profileTracker;
    public CallbackManager getCallbackManager(){
        return callbackManager;
    }

    public void initFaceBookService() {
        callbackManager = CallbackManager.Factory.create();
        // The callback is tied to this callbackManager, so a login started before this call, or a
        // result not passed to this manager, never reaches onSuccess.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Profile profile = Profile.getCurrentProfile();
                if (profile != null) {
                    sendFaceLoginData2Unity(profile);
                } else {
                    // Profile not loaded yet: wait for it to arrive
                    profileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                            if (currentProfile != null) {
                                stopTracking();
                                sendFaceLoginData2Unity(currentProfile);
                            }
                        }
                    };
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(UnityPlayerActivity.InstanceActivity, "facebook login fail", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(UnityPlayerActivity.InstanceActivity, "facebook login error", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void sendFaceLoginData2Unity(Profile profile){
        // Starts from the shared success result JSON so Unity gets the same envelope as other
        // logins, with the Facebook profile id used as the token.
        JSONObject jsonObject =
                AndroidToUnity.GetResultJson(AndroidToUnity.CallbackResult.Success,"");
        try {
            jsonObject.put("token",profile.getId());
            jsonObject.put("nickname",profile.getName());
            jsonObject.put("sex",2);
            jsonObject.put("headimgurl","");
            jsonObject.put("LoginType", UnityToAndroid.LoginType.FaceBook.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if a put threw, in which case the message holds only the fields added before
        // the exception.
        AndroidToUnity.GetInstance().NotiyToUnity(AndroidToUnity.ToUnityObjetMetoh.Logon,jsonObject.toString());
    }

    /**
     * Needs initFaceBookService to have run and InstanceActivity to be set, since the outcome is
     * routed to the callback registered there.
     */
    public void loginWithFaceBook(){
        LoginManager.getInstance().logInWithReadPermissions(
                UnityPlayerActivity.InstanceActivity,
                Arrays.asList("email", "public_profile","user_friends"));
    }


}
