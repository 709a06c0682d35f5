/*
 * Declares an empty marker class with no fields or members.
 */
package com.fenberix.login.view

class LoginSuccessEvent
