/*
 * Resolves a typed callback on attach, taking the parent fragment when there is one and the
 * hosting context otherwise.
 */
package app.fragments.base

import android.content.Context

abstract class CallbackFragment<T> : BaseFragment() {
    /**
     * Assigned only in onAttach, so it stays null before the first attach.
     */
    var callback: T? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = if (parentFragment != null) {
                parentFragment as T
            } else {
                context as T
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement Callback interface")
        }
    }
}
