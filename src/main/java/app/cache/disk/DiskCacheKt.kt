package app.cache.disk

import zq.k_2

/**
 * Get the singleton instance of [DiskCache].
 */
private val defaultCacheLazy = lazy { createDefaultCache() }

private fun createDefaultCache(): DiskCache {
    return DiskCache.Builder()
        .directory(k_2.c_4.s("coil3_disk_cache"))
        .build()
}

/**
 * Built on first read under lazy's default synchronised mode, then reused; cache is an alias for
 * the same instance.
 */
val defaultCache: DiskCache get() = defaultCacheLazy.value
val cache: DiskCache get() = defaultCache
