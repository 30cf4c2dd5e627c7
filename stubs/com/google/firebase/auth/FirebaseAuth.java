// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served here): a sign-in service kept in
// memory: accounts with their password, providers and verified flag, the signed-in user, and unsigned ID tokens that the
// server stand-in reads. Only the members the app calls.
package com.google.firebase.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    final Map<String, FirebaseUser> accounts = new LinkedHashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public synchronized FirebaseUser getCurrentUser() { return currentUser; }

    public String getUid() { FirebaseUser u = getCurrentUser(); return u == null ? null : u.getUid(); }

    public synchronized void signOut() { currentUser = null; }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!validEmail(email)) return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        if (password == null || password.length() < 6) return Tasks.forException(new FirebaseAuthException("ERROR_WEAK_PASSWORD", "The password must be 6 characters long or more."));
        if (accounts.containsKey(email)) return Tasks.forException(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
        FirebaseUser user = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""), email, "password");
        user.password = password;
        accounts.put(email, user);
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(email);
        if (user == null || user.password == null) return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
        if (!user.password.equals(password)) return Tasks.forException(new FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password."));
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(email)) return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
        return Tasks.forResult(null);
    }

    /** A Google credential carries a Google ID token (a JWT): its e-mail names the account, created on first use. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.password != null) return signInWithEmailAndPassword(credential.email, credential.password);
        String email = credential.email != null ? credential.email : IdTokens.claim(credential.idToken, "email");
        if (email == null) return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed."));
        FirebaseUser user = accounts.get(email);
        if (user == null) {
            user = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""), email, credential.provider);
            user.emailVerified = true;
            accounts.put(email, user);
        } else user.addProvider(credential.provider);
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public Task<AuthResult> getPendingAuthResult() { return null; }

    /**
     * No provider's web page can run here: the account that the device holds for the provider (AccountManager, the
     * provider id as account type, e.g. "apple.com") is the one signed in there; with none, it is as when the user
     * cancels the page.
     */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        for (Account a : AccountManager.get(activity).getAccountsByType(provider.providerId))
            return signInWithCredential(new AuthCredential(provider.providerId, a.name, null, null));
        return Tasks.forException(new FirebaseAuthException("ERROR_WEB_CONTEXT_CANCELED", "The " + provider.providerId + " sign-in was cancelled."));
    }

    static boolean validEmail(String email) { return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }
}
