/*
 * Looks each call up by name and argument count through reflection, converts its arguments,
 * invokes it and runs the main looper before printing. Output per call is the call with its return
 * value unless void, then the Unity messages, a new toast and the started activities. For
 * "InitSDK;pasteText:12345" the first call finds the no-argument InitSDK and the second a
 * one-argument pasteText given "12345".
 */
package com.bl.hifishlite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * The start: plays Unity's part. It starts UnityPlayerActivity, then calls on
 * UnityToAndroid.GetInstance() each method named in -Dcalls ("InitSDK;pasteText:12345": ';'
 * between calls, ',' between arguments) and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityToAndroid unity = UnityToAndroid.GetInstance();
        Toast lastToast = null;
        // With no -Dcalls the single empty entry is skipped and nothing runs.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            // The limit 2 keeps later colons inside the arguments; "name:" still yields one empty
            // argument, since "".split(",") gives [""].
            String[] nameAndArgs = call.trim().split(":", 2);
            String[] args = nameAndArgs.length > 1 ? nameAndArgs[1].split(",") : new String[0];
            // getMethods returns methods in no set order, so among overloads with the same count
            // any one may be picked.
            Method method = find(nameAndArgs[0], args.length);
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // Only int parameters are converted and the rest get the raw String, so a long or
                // boolean parameter makes invoke throw IllegalArgumentException.
                values[i] = type == int.class ? Integer.valueOf(args[i]) : args[i];
            }
            Object result = method.invoke(unity, values);
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("> " + call + (method.getReturnType() == void.class ? "" : " = " + result));
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
                System.out.println("  " + item.msg);
            }
            ShadowLog.clear();
            // Compared by identity, so a toast is printed once, right after the call that showed
            // it.
            if (ShadowToast.getLatestToast() != lastToast) {
                lastToast = ShadowToast.getLatestToast();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent started;
            // Drains every started intent, and a chooser also shows the intent it wraps.
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                Intent chosen = started.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("  started: " + started.toUri(0) + (chosen == null ? "" : " of " + chosen.toUri(0)));
            }
        }
    }

    private static Method find(String name, int argCount) {
        for (Method method : UnityToAndroid.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argCount) {
                return method;
            }
        }
        throw new IllegalArgumentException("UnityToAndroid has no " + name + " with " + argCount + " arguments");
    }
}
