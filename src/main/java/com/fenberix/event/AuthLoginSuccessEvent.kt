/*
 * Marker event with no fields, so only its type carries meaning.
 */
package com.fenberix.event

class AuthLoginSuccessEvent
