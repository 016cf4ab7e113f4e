/*
 * Drives UnityToAndroid's Google and Facebook logins. Each login starts an activity for result;
 * the test answers it through ShadowActivity, and UnityPlayerActivity.onActivityResult routes the
 * answer to the login service. Success must reach Unity as an ApplictionCallback.LoginResultNew
 * JSON whose token and nickname are the id and name put in the answer. Cancelled or incomplete
 * answers must send nothing.
 */
package com.bl.hifishlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Profile;
import com.galtenor.open.GoogleLoginService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The test plays the sign-in screens, answering the intent each login started.
 */
public class LoginTest extends StartedActivityTest {

    @Before
    public void initLogin() {
        // Runs after the base class has called InitSDK and before every login test here.
        unity.initLogin();
    }

    @Test
    public void googleSignInReachesUnity() {
        unity.googleLogin();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleLoginService.RC_SIGN_IN, screen.requestCode);
        // receiveResult calls onActivityResult with the request code above, which sends the answer
        // to GoogleLoginService.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra("id", "g-1").putExtra("name", "Ann"));
        assertTrue(unityMessages().contains("ApplictionCallback.LoginResultNew {\"result\":0,\"errormessage\":\"\",\"token\":\"g-1\","
                + "\"nickname\":\"Ann\",\"sex\":2,\"headimgurl\":\"\",\"LoginType\":\"Google\"}"));
    }

    @Test
    public void googleAnswerWithoutAnAccountSendsNothing() {
        unity.googleLogin();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        assertFalse(unityMessages().toString().contains("LoginResultNew"));
    }

    @Test
    public void facebookSignInReachesUnity() {
        answerFacebook(Activity.RESULT_OK, new Intent().putExtra("id", "f-1").putExtra("name", "Bo"));
        assertTrue(unityMessages().contains("ApplictionCallback.LoginResultNew {\"result\":0,\"errormessage\":\"\",\"token\":\"f-1\","
                + "\"nickname\":\"Bo\",\"sex\":2,\"headimgurl\":\"\",\"LoginType\":\"FaceBook\"}"));
    }

    @Test
    public void facebookProfileArrivingLaterIsSentThen() {
        answerFacebook(Activity.RESULT_OK, new Intent());
        assertFalse(unityMessages().toString().contains("LoginResultNew"));
        // The message must follow once a current profile is set, so a login whose answer had no
        // profile waits for one.
        Profile.setCurrentProfile(new Profile("f-2", "Cy"));
        assertTrue(unityMessages().toString().contains("\"token\":\"f-2\",\"nickname\":\"Cy\""));
    }

    @Test
    public void facebookCancelAndErrorToast() {
        answerFacebook(Activity.RESULT_CANCELED, new Intent());
        assertEquals("facebook login fail", ShadowToast.getTextOfLatestToast());
        // An "error" extra turns the same cancel into the error toast.
        answerFacebook(Activity.RESULT_CANCELED, new Intent().putExtra("error", "no network"));
        assertEquals("facebook login error", ShadowToast.getTextOfLatestToast());
        assertFalse(unityMessages().toString().contains("LoginResultNew"));
    }

    private void answerFacebook(int resultCode, Intent answer) {
        unity.facebookLogin();
        // Takes whatever activity facebookLogin started, without checking its request code.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, answer);
    }
}
