package app.ui.util;

/**
 * Logger instance holding a tag.
 */
public class TagLogger {

    public String tag;

    public TagLogger(String t) {
        this.tag = t;
        // Clears the tag on LogBackend each time any TagLogger is built. The tag field is not
        // passed to it.
        LogBackend.setTag(null);
    }

    public void verbose(String message, Object... args) {
        // Each level logs only if LogBackend reports it enabled. Message and args are passed on
        // unchanged.
        if (LogBackend.isVerboseEnabled()) {
            LogBackend.log(message, args);
        }
    }

    public void debug(String message, Object... args) {
        if (LogBackend.isDebugEnabled()) {
            LogBackend.log(message, args);
        }
    }

    public void info(String message, Object... args) {
        if (LogBackend.isInfoEnabled()) {
            LogBackend.log(message, args);
        }
    }

    public void warning(String message, Object... args) {
        if (LogBackend.isWarningEnabled()) {
            LogBackend.log(message, args);
        }
    }

    public void error(String message, Object... args) {
        if (LogBackend.isErrorEnabled()) {
            LogBackend.log(message, args);
        }
    }

}
