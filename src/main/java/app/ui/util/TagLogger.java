package app.ui.util;

import eu.davidea.flexibleadapter.utils.Log;

/**
 * Logger instance holding a tag.
 */
public class TagLogger {

    public String tag;

    public TagLogger(String t) {
        this.tag = t;
        // Clears the tag on the library's Log each time any TagLogger is built. The tag field is not
        // passed to it.
        Log.useTag(null);
    }

    public void verbose(String message, Object... args) {
        // Each level logs only if the library's Log reports it enabled. Message and args are passed on
        // unchanged.
        if (Log.isVerboseEnabled()) {
            Log.v(message, args);
        }
    }

    public void debug(String message, Object... args) {
        if (Log.isDebugEnabled()) {
            Log.d(message, args);
        }
    }

    public void info(String message, Object... args) {
        if (Log.isInfoEnabled()) {
            Log.i(message, args);
        }
    }

    public void warning(String message, Object... args) {
        if (Log.isWarnEnabled()) {
            Log.w(message, args);
        }
    }

    public void error(String message, Object... args) {
        if (Log.isErrorEnabled()) {
            Log.e(message, args);
        }
    }

}
