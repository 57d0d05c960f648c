package common.collection

import androidx.collection.ArrayMap

/**
 * The request builders' parameter and header map: the same ArrayMap the HttpUtil lambdas take.
 */
typealias KeyValueMap<K, V> = ArrayMap<K, V>
