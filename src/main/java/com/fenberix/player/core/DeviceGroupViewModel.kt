package com.fenberix.player.core

/**
 * Group id reserved for the all-devices group.
 */
private const val ALL_GROUP_ID = "0"

/**
 * JSON key for an id.
 */
private const val ID_KEY = "id"
