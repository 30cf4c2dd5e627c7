/*
 * Adapts a DiskLruCache to the DiskCache interface. Every caller key is mapped through keyFor
 * before it reaches the LRU cache. The LRU cache's snapshot and editor entries are wrapped in
 * DiskSnapshot and DiskEditor.
 */
package app.cache.disk

import bq.h0_2
import zq.a0_2
import zq.h_2
import zq.k_2

/**
 * An on-disk cache of bytes.
 */
internal class RealDiskCache(
    val maxSize: Long,
    val directory: a0_2,
    override val fileSystem: k_2,
    appScope: h0_2,
) : DiskCache {

    private val lruCache = DiskLruCache(
        fileSystem,
        directory,
        appScope,
        maxSize,
        2,
        2,
    )

    /**
     * A null from the LRU cache passes through as null rather than as an empty snapshot.
     */
    override fun openSnapshot(key: String): DiskCache.Snapshot? {
        val snapshot = lruCache[key.keyFor()]
        return snapshot?.let { DiskSnapshot(it) }
    }

    override fun openEditor(key: String): DiskCache.Editor? {
        val editor = lruCache.edit(key.keyFor())
        return editor?.let { DiskEditor(it) }
    }

    override fun remove(key: String): Boolean = lruCache.remove(key.keyFor())

    override fun clear() = lruCache.clear()

    // Maps a cache key to the key used by the on-disk cache.
    private fun String.keyFor() = h_2.c(this).T().x()

    private class DiskSnapshot(
        private val snapshot: DiskLruCache.SnapshotEntry
    ) : DiskCache.Snapshot {

        // Entry 0 holds the metadata, entry 1 the data.
        override val metadata get() = snapshot.file(0)

        override val data get() = snapshot.file(1)

        override fun closeAndEdit(): DiskCache.Editor? {
            return snapshot.edit()?.let { DiskEditor(it) }
        }

        override fun close() {
            snapshot.close()
        }
    }

    private class DiskEditor(
        private val editor: DiskLruCache.EditorEntry
    ) : DiskCache.Editor {

        override val metadata get() = editor.file(0)

        override val data get() = editor.file(1)

        /**
         * Commits the edit and returns a snapshot of the same entry, or null when commitAndGet
         * yields none.
         */
        override fun commitAndOpenSnapshot(): DiskCache.Snapshot? {
            return editor.commitAndGet()?.let { DiskSnapshot(it) }
        }

        /**
         * Abort closes the editor and never calls a commit.
         */
        override fun abort() = editor.close()
    }
}
