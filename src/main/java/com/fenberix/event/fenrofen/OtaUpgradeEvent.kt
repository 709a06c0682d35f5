/*
 * Event carrying the version string of an over-the-air upgrade.
 */
package com.fenberix.event.fenrofen

data class OtaUpgradeEvent(val newVersion:String)
