/*
 * Holds the log tag that FileUtil passes to its Logger calls.
 */
package com.fenberix.core.util

val TAG = "FileUtil"
