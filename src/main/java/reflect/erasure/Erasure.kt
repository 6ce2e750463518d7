/*
 * Finds the JVM erasure of a Kotlin type as a `KClass`. `erasureOfType` takes the type's
 * classifier and passes it to `erasureOfClassifier`. That function returns classes unchanged and
 * resolves type parameters through their upper bounds, recursing until a class is reached.
 */
package reflect.erasure

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind

/**
 * For `T` bounded by `Comparable<T>` and `Number`, `Comparable` is an interface, so
 * `Number::class` is returned.
 */
fun erasureOfClassifier(classifier: KClassifier): KClass<*> {
    when (classifier) {
        is KClass<*> -> return classifier
        is KTypeParameter -> {
            val upperBounds = classifier.upperBounds
            // Prefer the first bound that is a real class (not an interface or annotation), else the first bound
            (upperBounds
                .firstOrNull {
                    val descriptor =
                        (it as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor
                    descriptor != null && descriptor.kind != ClassKind.INTERFACE && descriptor.kind != ClassKind.ANNOTATION_CLASS
                }
                ?: upperBounds.firstOrNull()
                )?.let { return erasureOfType(it) }
            // Reached only when the parameter has no upper bounds at all.
            return Any::class
        }
        else ->
            throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $classifier")
    }
}

/**
 * A type with no classifier throws instead of erasing.
 */
fun erasureOfType(type: KType) =
    (type.classifier ?: throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $type"))
        .let(::erasureOfClassifier)
