/*
 * States a storage card can be in, from unplugged through formatting to unknown.
 */
package com.acme.service

enum class StorageStatus {
    UN_PLUG,
    NORMAL,
    UN_FORMAT,
    IN_FORMAT,
    UNKNOWN;
}
