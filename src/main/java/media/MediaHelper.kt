package media

import android.content.Context

/**
 * The dashboard's media helper, made for the fragment's context; the code calls nothing else on it.
 */
class MediaHelper(context: Context)
