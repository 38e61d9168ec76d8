/*
 * Adapts java.util.concurrent.ThreadLocalRandom to Kotlin's Random by extending the internal
 * AbstractPlatformRandom, which the suppressions on this line allow. Every override fetches
 * ThreadLocalRandom.current() on each call, so calls from different threads each use their own
 * thread's generator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.random.impl

class ThreadLocalRandomSource : kotlin.random.AbstractPlatformRandom() {
    override fun nextLong(until: Long): Long {
        return java.util.concurrent.ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return java.util.concurrent.ThreadLocalRandom.current().nextLong(from, until)
    }

    /**
     * Computed on each access rather than stored, because ThreadLocalRandom.current() belongs to
     * the calling thread.
     */
    override val impl: java.util.Random
        get() = java.util.concurrent.ThreadLocalRandom.current()

    override fun nextDouble(until: Double): Double {
        return java.util.concurrent.ThreadLocalRandom.current().nextDouble(until)
    }

    override fun nextInt(from: Int, until: Int): Int {
        return java.util.concurrent.ThreadLocalRandom.current().nextInt(from, until)
    }

}
