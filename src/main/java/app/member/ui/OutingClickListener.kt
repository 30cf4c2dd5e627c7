/*
 * Callback for a tap on an outing preview, passing that outing.
 */
package app.member.ui

import com.pellafen.app.network.data.Outing

interface OutingClickListener {
    fun onOutingClick(outing: Outing)
}
