package com.common.utils

import android.util.SparseArray

/**
 * Null and emptiness checks for the values the screens pass: strings and other text, collections,
 * maps, arrays and plain objects.
 */
object EmptyUtils {

    /**
     * True for null, empty text, and empty collections, maps, arrays and sparse arrays. Any other
     * object, numbers included, is not empty.
     */
    fun isEmpty(obj: Any?): Boolean {
        return when (obj) {
            null -> true
            is CharSequence -> obj.isEmpty()
            is Collection<*> -> obj.isEmpty()
            is Map<*, *> -> obj.isEmpty()
            is Array<*> -> obj.isEmpty()
            is IntArray -> obj.isEmpty()
            is LongArray -> obj.isEmpty()
            is DoubleArray -> obj.isEmpty()
            is FloatArray -> obj.isEmpty()
            is BooleanArray -> obj.isEmpty()
            is CharArray -> obj.isEmpty()
            is ByteArray -> obj.isEmpty()
            is ShortArray -> obj.isEmpty()
            is SparseArray<*> -> obj.size() == 0
            else -> false
        }
    }

    fun isNotEmpty(obj: Any?): Boolean = !isEmpty(obj)

    fun <T> isNotNull(obj: T?): Boolean = obj != null
}
