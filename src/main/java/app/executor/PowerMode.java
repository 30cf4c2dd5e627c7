/*
 * Power setting handed to ExecutorFactory.newExecutor; the default factory does not read it.
 */
package app.executor;

public enum PowerMode {

    LOW_POWER,
    HIGH_SPEED
}
