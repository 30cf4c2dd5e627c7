// Stand-in for Firebase App Check (com.google.firebase:firebase-appcheck, not served here): keeps the provider factory
// that the app installs; no attestation service can be reached here, so no token is ever made.
package com.google.firebase.appcheck;

public class FirebaseAppCheck {
    private static final FirebaseAppCheck INSTANCE = new FirebaseAppCheck();
    private AppCheckProviderFactory factory;

    public static FirebaseAppCheck getInstance() { return INSTANCE; }

    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) { this.factory = factory; }
}
