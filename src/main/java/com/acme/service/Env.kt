/*
 * Lists the four server environments that an IEnvResource can report.
 */
package com.acme.service

enum class Env {
    ONLINE,
    PRE,
    DEV,
    TEST
}
