/*
 * Declares a three-argument function type with contravariant parameters and covariant result R.
 */
package app.functions

interface Function3<in P1, in P2, in P3, out R> : Function<R> {
    fun invoke(arg1: P1, arg2: P2, arg3: P3): R
}
