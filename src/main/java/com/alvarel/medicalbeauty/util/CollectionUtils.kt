package com.alvarel.medicalbeauty.util

object CollectionUtils {
    /**
     * True for null and for an empty collection.
     */
    fun isEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    /**
     * The first element, or null when there is none.
     */
    fun <T> getFirstItem(list: List<T>?): T? {
        return if (isEmpty(list)) null else list!![0]
    }
}
