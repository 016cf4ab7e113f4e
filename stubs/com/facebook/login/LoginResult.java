// Stand-in for Facebook login, a sign-in service not rebuilt here: the members FaceBookLoginService
// calls. The login screen answers RESULT_OK with the profile's "id" and "name" extras (or none yet),
// RESULT_CANCELED, or an "error" extra.
package com.facebook.login;

public class LoginResult {
}
