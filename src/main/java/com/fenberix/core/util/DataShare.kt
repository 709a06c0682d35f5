/*
 * Keeps one process-wide map from string ids to weakly referenced values. A value handed over here
 * does not keep itself alive.
 */
package com.fenberix.core.util

import java.lang.ref.WeakReference
import java.util.HashMap

object DataShare {

    private var data: MutableMap<String, WeakReference<Any?>> = HashMap();
    fun save(id: String, input: Any?) {
        data.put(id, WeakReference(input))
    }

    fun retrieve(id: String) : Any? {
        val reference = data.get(id)
        // Returns null for an unknown id, a stored null, or an object that has already been
        // collected.
        return reference?.get()
    }

}
