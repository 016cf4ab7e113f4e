// Stand-in for Facebook login, a sign-in service not rebuilt here: the members FaceBookLoginService
// calls. The login screen answers RESULT_OK with the profile's "id" and "name" extras (or none yet),
// RESULT_CANCELED, or an "error" extra.
package com.facebook;

public class Profile {
    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    /** Tells every ProfileTracker of the change. */
    public static void setCurrentProfile(Profile profile) {
        Profile oldProfile = currentProfile;
        currentProfile = profile;
        ProfileTracker.currentProfileChanged(oldProfile, profile);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
