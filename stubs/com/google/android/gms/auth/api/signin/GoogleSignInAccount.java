// Stand-in for Google sign-in (play-services-auth), which no registry here serves: the members
// GoogleLoginService calls. The sign-in screen answers with the account's "id" and "name" extras.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;

    GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Called by GoogleLoginService; nothing to do here. */
    public void zab() {
    }
}
