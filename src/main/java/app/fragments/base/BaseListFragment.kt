package app.fragments.base

/**
 * A screen listing items loaded from the server; its host (or parent fragment) is its callback.
 */
abstract class BaseListFragment<T> : BaseNetworkFragment<T>()
