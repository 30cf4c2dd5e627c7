// Stand-in for Firebase Authentication (see FirebaseAuth.java): an e-mail/password pair or a provider's ID token.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider, email, password, idToken;
    AuthCredential(String provider, String email, String password, String idToken) {
        this.provider = provider; this.email = email; this.password = password; this.idToken = idToken;
    }
    public String getProvider() { return provider; }
}
