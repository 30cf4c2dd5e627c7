// Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth.java).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final FirebaseAuth auth;
    private final String uid;
    private String email;
    String password;
    boolean emailVerified, verificationSent;
    private final List<UserInfo> providers = new ArrayList<>();

    FirebaseUser(FirebaseAuth auth, String uid, String email, String provider) {
        this.auth = auth; this.uid = uid; this.email = email; addProvider(provider);
    }

    void addProvider(String provider) {
        for (UserInfo p : providers) if (p.getProviderId().equals(provider)) return;
        providers.add(new ProviderInfo(provider));
    }

    public String getUid() { return uid; }
    public String getEmail() { return email; }
    public String getProviderId() { return "firebase"; }
    public boolean isEmailVerified() { return emailVerified; }
    public List<? extends UserInfo> getProviderData() { return providers; }

    /** The unsigned JWT that the app sends in its IdToken header: {"user_id","email","email_verified","iat"}. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (auth.getCurrentUser() != this) return Tasks.forException(new FirebaseAuthException("ERROR_USER_TOKEN_EXPIRED", "The user is signed out."));
        return Tasks.forResult(new GetTokenResult(IdTokens.make(uid, email, emailVerified)));
    }

    /** The mail's link is taken as followed on the next reload. */
    public Task<Void> sendEmailVerification() { verificationSent = true; return Tasks.forResult(null); }

    public Task<Void> reload() {
        if (verificationSent) emailVerified = true;
        return Tasks.forResult(null);
    }

    public Task<AuthResult> reauthenticate(AuthCredential credential) {
        if (credential.password != null && credential.password.equals(password) && email.equals(credential.email)) return Tasks.forResult(new AuthResult(this));
        return Tasks.forException(new FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password."));
    }

    /**
     * Only e-mail/password credentials can be linked here; Firebase also links other providers'
     * credentials.
     */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        synchronized (auth) {
            if (credential.password == null) return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed."));
            if (!credential.email.equals(email) && auth.accounts.containsKey(credential.email)) return Tasks.forException(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
            password = credential.password;
            rekey(credential.email);
            addProvider("password");
            return Tasks.forResult(new AuthResult(this));
        }
    }

    /**
     * Succeeds even for a provider that is not linked, unlike Firebase, which fails the task.
     */
    public Task<AuthResult> unlink(String provider) {
        providers.removeIf(p -> p.getProviderId().equals(provider));
        return Tasks.forResult(new AuthResult(this));
    }

    public Task<Void> updateEmail(String newEmail) {
        synchronized (auth) {
            if (!FirebaseAuth.validEmail(newEmail)) return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
            if (auth.accounts.containsKey(newEmail)) return Tasks.forException(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
            rekey(newEmail);
            emailVerified = false;
            return Tasks.forResult(null);
        }
    }

    public Task<Void> updatePassword(String newPassword) {
        if (newPassword == null || newPassword.length() < 6) return Tasks.forException(new FirebaseAuthException("ERROR_WEAK_PASSWORD", "The password must be 6 characters long or more."));
        password = newPassword;
        return Tasks.forResult(null);
    }

    private void rekey(String newEmail) { auth.accounts.remove(email); email = newEmail; auth.accounts.put(email, this); }

    private static final class ProviderInfo implements UserInfo {
        private final String id;
        ProviderInfo(String id) { this.id = id; }
        public String getProviderId() { return id; }
    }
}
