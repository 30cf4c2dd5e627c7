/*
 * Serializable holder linking an outing and member to one media item, carried as a URL or base64
 * text, with a type and title.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class OutingMedia(
    private var outing: Outing? = null,
    private var member: Member? = null,
    private var mediaUrl: String? = null,
    private var base64: String? = null,
    private var typeMedia: TypeMedia? = null,
    private var title: String? = null,
) : BasePojo() {

    /**
     * kotlinx.serialization encodes these constants by name, so renaming one changes the
     * serialized value.
     */
    enum class TypeMedia {
        IMAGE, VIDEO
    }
}
