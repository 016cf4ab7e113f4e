// Stand-in for Facebook login, a sign-in service not rebuilt here: the members FaceBookLoginService
// calls. The login screen answers RESULT_OK with the profile's "id" and "name" extras (or none yet),
// RESULT_CANCELED, or an "error" extra.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginManager.registerCallback. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** Takes the login screen's answer; any other request code is left alone. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            loginCallback.onError(new FacebookException(error));
        } else if (resultCode != Activity.RESULT_OK) {
            loginCallback.onCancel();
        } else {
            String id = data == null ? null : data.getStringExtra("id");
            Profile.setCurrentProfile(id == null ? null : new Profile(id, data.getStringExtra("name")));
            loginCallback.onSuccess(new LoginResult());
        }
        return true;
    }
}
