/*
 * Immutable pairing of an index with a display name, compared by value.
 */
package com.fenrofen.settings.data

data class FlashItemBean(val index:Int, val name:String)
