/*
 * Declares a class holding only an empty companion object.
 */
package com.fenrofen.live

class CaptureUtil {

    companion object

}
