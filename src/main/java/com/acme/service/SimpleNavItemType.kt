/*
 * Two row styles for navigation entries; COMMON_ARROW is the default in both item classes.
 */
package com.acme.service

enum class SimpleNavItemType { COMMON_ARROW, DISPLAY }
