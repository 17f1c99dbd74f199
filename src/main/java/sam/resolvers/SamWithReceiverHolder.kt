/*
 * Keeps the given resolvers together with a memoized store obtained from the storage manager at
 * construction.
 */
package sam.resolvers

import lock.Memoized
import lock.StorageManager2

class SamWithReceiverHolder(storageManager: StorageManager2, samWithReceiverResolvers: Iterable<SamWithReceiverResolver>): SamWithReceiverResolvers {
    private val resolvers:Iterable<SamWithReceiverResolver> = samWithReceiverResolvers
    private val storage: Memoized = storageManager.createMemoized()
}
