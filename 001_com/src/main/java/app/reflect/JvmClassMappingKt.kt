/*
 * Converts between Kotlin KClass and Java Class objects. Two extensions read the Java class that
 * backs a KClass, one of them swapping primitives for their wrapper classes. The third maps a
 * Class back to a KClass through kotlin.jvm.internal.Reflection.
 */
package app.reflect

import kotlin.jvm.internal.Reflection
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public fun <T : Any> KClass<T>.javaClass(): Class<T> {
    // The cast requires a class-backed KClass, so Int::class yields the primitive int class here.
    return (this as ClassBasedDeclarationContainer).jClass as Class<T>
}

@Suppress("UNCHECKED_CAST")
public fun <T : Any> KClass<T>.javaObjectType(): Class<T> {
    val jClass = (this as ClassBasedDeclarationContainer).jClass
    if (!jClass.isPrimitive) {
        return jClass as Class<T>
    }

    // Primitive names map to wrappers, for example "int" to java.lang.Integer and "void" to
    // java.lang.Void; any other name returns the class unchanged.
    return when (jClass.name) {
        "boolean" -> Boolean::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "short" -> Short::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "double" -> Double::class.javaObjectType
        "void" -> Void::class.javaObjectType
        else -> jClass
    } as Class<T>
}

@Suppress("UNCHECKED_CAST")
public fun <T : Any> Class<T>.kotlinClass(): KClass<T> {
    return Reflection.getOrCreateKotlinClass(this) as KClass<T>
}
