/*
 * Serializable holder for a list of choice strings, plus prompt and model text.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class AIResponse (
    val choices: List<String>,
    val prompt:String,
    val model:String
)
