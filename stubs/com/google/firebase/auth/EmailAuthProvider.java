// Stand-in for Firebase Authentication (see FirebaseAuth.java).
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static AuthCredential getCredential(String email, String password) { return new AuthCredential("password", email, password, null); }
}
