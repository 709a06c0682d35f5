package com.fenrofen.call

/**
 * Top-level const, so callers can read it without creating the activity.
 */
const val FENROFEN_ONCE_TAG = "FenrofenCalling"
