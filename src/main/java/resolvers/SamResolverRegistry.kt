package resolvers

import kotlin.reflect.jvm.internal.impl.storage.StorageManager

class SamResolverRegistry(
	storageManager: StorageManager,
	samWithReceiverResolvers: Iterable<Any>
) : SamWithReceiverResolver {

	/**
	 * Holds the resolvers passed in.
	 */
	private val samWithReceiverResolvers: Iterable<Any> = samWithReceiverResolvers
	/**
	 * The cache is built by the storage manager and allows null values.
	 */
	private val resolverCache = storageManager.createCacheWithNullableValues<Any, Any>()
}
