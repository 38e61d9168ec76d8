/*
 * Makes a new ThreadLocalRandom-backed Random the default source by overriding RandomProvider's
 * defaultRandom.
 */
package app.random

import app.platform.RandomProvider
import app.random.impl.ThreadLocalRandomSource
import kotlin.random.Random

open class DefaultRandomProvider : RandomProvider() {
    override fun defaultRandom(): Random = ThreadLocalRandomSource()
}
