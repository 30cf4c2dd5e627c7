/*
 * Builds one Coil disk cache lazily in the system temporary directory and exposes it under two
 * names that return the same instance.
 */
package app.cache.disk

import coil3.disk.DiskCache
import okio.FileSystem

/**
 * Get the singleton instance of [DiskCache].
 */
private val defaultCacheLazy = lazy { createDefaultCache() }

private fun createDefaultCache(): DiskCache {
    return DiskCache.Builder()
        .directory(FileSystem.SYSTEM_TEMPORARY_DIRECTORY / "coil3_disk_cache")
        .build()
}

val defaultCache: DiskCache get() = defaultCacheLazy.value
val cache: DiskCache get() = defaultCache
