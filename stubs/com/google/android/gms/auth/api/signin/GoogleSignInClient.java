// Stand-in for Google sign-in (play-services-auth), which no registry here serves: the members
// GoogleLoginService calls. The sign-in screen answers with the account's "id" and "name" extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    /** Opens the sign-in screen. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
