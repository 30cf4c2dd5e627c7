// Stand-in for Firebase Authentication (see FirebaseAuth.java): a refused request, with Firebase's error code.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    private final String errorCode;
    public FirebaseAuthException(String errorCode, String message) { super(message); this.errorCode = errorCode; }
    public String getErrorCode() { return errorCode; }
}
