// Stand-in for Google sign-in (play-services-auth), which no registry here serves: the members
// GoogleLoginService calls. The sign-in screen answers with the account's "id" and "name" extras.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
