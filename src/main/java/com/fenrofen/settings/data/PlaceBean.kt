/*
 * Location state; wifi must be supplied, while home and room default to empty strings.
 */
package com.fenrofen.settings.data

data class PlaceBean(
    val wifi:String,
    val home:String = "",
    val room:String = "",
)
