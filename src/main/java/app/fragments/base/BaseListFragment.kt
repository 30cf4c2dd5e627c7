package app.fragments.base

/**
 * A list screen that calls the server; its host (or parent fragment) is its callback.
 */
abstract class BaseListFragment<T> : BaseOutingFragment<T>()
