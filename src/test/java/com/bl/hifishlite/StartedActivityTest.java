/*
 * Base for the Robolectric tests: each test gets a started UnityPlayerActivity and an initialized
 * UnityToAndroid in shared fields. It also offers helpers to run main-looper work and read back
 * Unity messages. Subclass setup sees the SDK already initialized, because JUnit runs this @Before
 * first.
 */
package com.bl.hifishlite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts UnityPlayerActivity from the manifest and calls InitSDK, as Unity does before any job.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedActivityTest {
    UnityPlayerActivity activity;
    UnityToAndroid unity;

    @Before
    public void startActivity() {
        // setup() runs onCreate, so InstanceActivity and the UnityPlayer exist before InitSDK.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        unity = UnityToAndroid.GetInstance();
        unity.InitSDK();
    }

    static void idleMainLooper() {
        // Runs the tasks due now; delayed ones, such as a 15 s retry, stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What UnityPlayer.UnitySendMessage was given, as "gameObject.method message". */
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
