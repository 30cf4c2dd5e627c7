// Stand-in for Firebase App Check (see FirebaseAppCheck.java).
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {}
