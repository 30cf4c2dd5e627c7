// Stand-in for Firebase Authentication (see FirebaseAuth.java).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) { return new AuthCredential("google.com", null, null, idToken); }
}
