/*
 * Maps a failed request's status code, method and URL to a French user-facing message by matching
 * regex patterns against a combined key, and falls back to the key itself.
 */
package app.api

import java.util.HashMap
import java.util.Locale

object ErrorMessages {
    /**
     * Error messages keyed by regex patterns matched against
     * "HTTP_CODE_NUMBER" + "METHOD" + "URL", e.g. "412POST.*&#47;outings/.*&#47;subscriptions".
     */
    private val messages: MutableMap<String, String> = HashMap<String, String>()
        .apply {
            put("403.*", "Vous devez d'abord vérifier votre adresse e-mail. Ouvrez votre messagerie et cliquez sur le lien dans le message que nous vous avons envoyé.")
            put("424.*", "Ce badge n'est pas disponible.")
            put("409.*", "Opération impossible, conflit détecté")
            put("406.*", "Impossible de traiter la demande, veuillez contacter Acme sur contact@acme.example")
            put("412POST.*/outings/.*/subscriptions", "Vous n'êtes pas autorisé à vous inscrire à plusieurs sur cette sortie")
            put("412PUT.*/outings/.*/subscriptions/.*", "Vous n'êtes pas autorisé à vous inscrire à plusieurs sur cette sortie")
            put("422.*", "Opération impossible")
            // Matches any code starting with 5, such as 503, for any method and URL.
            put("5.*", "Le service est indisponible pour l'instant, veuillez réessayer plus tard")
            put("401POST.*/members/fid/messages", "Vous ne pouvez plus créer de nouvelles conversations aujourd'hui, réessayez plus tard !")
        }

    fun errorMessageFor(method: String, url: String, errorCode: Int): String {
        val urlPattern = String.format(Locale.US, "%d%s%s", errorCode, method, url)
        // A pattern must match the whole key, so no two patterns match the same key.
        messages.forEach { (pattern, message) ->
            val p = pattern.toRegex()
            val isMatching = p.matches(urlPattern)
            if (isMatching) return message
        }
        return urlPattern
    }
}
