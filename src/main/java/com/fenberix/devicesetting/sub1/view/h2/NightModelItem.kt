/*
 * Holds one night mode option: a numeric id, a title and a description.
 */
package com.fenberix.devicesetting.sub1.view.h2

data class NightModelItem(val id: Int, val title: String, val desc: String)
