// Part of the Firebase Authentication stand-in (see FirebaseAuth.java): unsigned JWTs (alg "none") as ID tokens.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class IdTokens {
    private IdTokens() {}

    static String make(String uid, String email, boolean verified) {
        Base64.Encoder b = Base64.getUrlEncoder().withoutPadding();
        String payload = "{\"user_id\":\"" + uid + "\",\"email\":\"" + email + "\",\"email_verified\":" + verified
                + ",\"iat\":" + System.currentTimeMillis() / 1000 + "}";
        return b.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /** A string claim of a JWT's payload, or null. */
    static String claim(String jwt, String name) {
        if (jwt == null || jwt.split("\\.").length < 2) return null;
        String json = new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
