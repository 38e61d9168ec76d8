package app.platform

import kotlin.random.Random
import kotlin.random.asKotlinRandom

/**
 * Gives the random generator the app uses; subclasses give one of their own.
 */
open class RandomProvider {
    open fun defaultRandom(): Random = java.util.Random().asKotlinRandom()
}
