package app.network.request

import io.ktor.resources.Resource

// Creates a Resource annotation instance for the given path at runtime.
fun ResourcePathAnnotation(path: String): Resource = Resource(path)
