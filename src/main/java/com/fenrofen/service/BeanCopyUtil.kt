package com.fenrofen.service

import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Copies the fields of [source] into [target] by name, through the class hierarchy of both. A field
 * is copied only when the target has one of the same name whose type takes the value; others are
 * left as they are. Returns the target.
 */
object BeanCopyUtil {
    private fun fields(type: Class<*>): List<Field> =
        generateSequence(type) { it.superclass }.takeWhile { it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) }
            .toList()

    fun <T : Any> copy(source: Any, target: T): T {
        val targetFields = fields(target.javaClass).associateBy { it.name }
        for (from in fields(source.javaClass)) {
            val to = targetFields[from.name] ?: continue
            from.isAccessible = true
            val value = from.get(source)
            val type = if (to.type.isPrimitive) primitives[to.type] else to.type
            if (value == null && to.type.isPrimitive) continue
            if (value != null && !type!!.isInstance(value)) continue
            to.isAccessible = true
            to.set(target, value)
        }
        return target
    }

    private val primitives = mapOf<Class<*>, Class<*>>(
        Int::class.javaPrimitiveType!! to Int::class.javaObjectType, Long::class.javaPrimitiveType!! to Long::class.javaObjectType,
        Boolean::class.javaPrimitiveType!! to Boolean::class.javaObjectType, Double::class.javaPrimitiveType!! to Double::class.javaObjectType,
        Float::class.javaPrimitiveType!! to Float::class.javaObjectType, Short::class.javaPrimitiveType!! to Short::class.javaObjectType,
        Byte::class.javaPrimitiveType!! to Byte::class.javaObjectType, Char::class.javaPrimitiveType!! to Char::class.javaObjectType,
    )
}
