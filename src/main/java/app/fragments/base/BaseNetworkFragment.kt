package app.fragments.base

/**
 * A screen that calls the server; its host (or parent fragment) is its callback.
 */
abstract class BaseNetworkFragment<T> : CallbackFragment<T>()
