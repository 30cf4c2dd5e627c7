// Stand-in for Firebase Authentication (see FirebaseAuth.java): one provider of an account.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
