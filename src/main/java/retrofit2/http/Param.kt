/*
 * Declares an annotation for value parameters that carries an optional name and is kept at
 * runtime, so reflection can read it.
 */
package retrofit2.http

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.VALUE_PARAMETER

@Target(VALUE_PARAMETER)
@Retention(RUNTIME)
annotation class Param(val name: String = "")
