// Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here: a plain view for the
// activity to show, and UnitySendMessage written to the log under the tag UnitySendMessage.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnitySendMessage", gameObject + "." + method + " " + message);
    }
}
