/*
 * Lists three alert video display modes: NONE, PIP and JOIN.
 */
package com.fenberix.core.ui

enum class AlertVideoDisplayModel {
    NONE, PIP, JOIN
}
