// Stand-in for Firebase Authentication (see FirebaseAuth.java): a federated provider such as "apple.com".
package com.google.firebase.auth;

import java.util.List;

public class OAuthProvider {
    final String providerId;
    private OAuthProvider(String providerId) { this.providerId = providerId; }

    public static Builder newBuilder(String providerId) { return new Builder(providerId); }

    public static class Builder {
        private final String providerId;
        Builder(String providerId) { this.providerId = providerId; }
        /**
         * Scopes and custom parameters are ignored here; Firebase sends them to the provider.
         */
        public Builder setScopes(List<String> scopes) { return this; }
        public Builder addCustomParameter(String key, String value) { return this; }
        public OAuthProvider build() { return new OAuthProvider(providerId); }
    }
}
