package app.reflect

import kotlin.jvm.internal.Reflection
import kotlin.jvm.internal.l_2
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public fun <T : Any> KClass<T>.javaClass(): Class<T> {
    return (this as l_2).a() as Class<T>
}

@Suppress("UNCHECKED_CAST")
public fun <T : Any> KClass<T>.javaObjectType(): Class<T> {
    val jClass = (this as l_2).a()
    // A non-primitive class is already its own object type, so it is returned unchanged.
    if (!jClass.isPrimitive) {
        return jClass as Class<T>
    }

    // Maps each primitive to its boxed class, for example int to java.lang.Integer and void to
    // Void.
    return when (jClass.name) {
        "boolean" -> java.lang.Boolean::class.java
        "char" -> java.lang.Character::class.java
        "byte" -> java.lang.Byte::class.java
        "short" -> java.lang.Short::class.java
        "int" -> java.lang.Integer::class.java
        "float" -> java.lang.Float::class.java
        "long" -> java.lang.Long::class.java
        "double" -> java.lang.Double::class.java
        "void" -> Void::class.java
        else -> jClass
    } as Class<T>
}

@Suppress("UNCHECKED_CAST")
public fun <T : Any> Class<T>.kotlinClass(): KClass<T> {
    return Reflection.b(this) as KClass<T>
}
