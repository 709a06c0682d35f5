/*
 * Declares a marker annotation with no values for fields and value parameters, kept at runtime so
 * reflection can see it.
 */
package retrofit2.http

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.FIELD
import kotlin.annotation.AnnotationTarget.VALUE_PARAMETER

@Target(FIELD, VALUE_PARAMETER)
@Retention(RUNTIME)
annotation class Params
