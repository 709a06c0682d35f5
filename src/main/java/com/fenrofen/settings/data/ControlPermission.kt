/*
 * Two permission levels, VIEW and CONTROL, with no other data attached.
 */
package com.fenrofen.settings.data

enum class ControlPermission {
  VIEW, CONTROL
}
