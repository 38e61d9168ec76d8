/*
 * Declares a two-argument function type that takes P1 and P2 and returns R.
 */
package app.functions

interface Function2<in P1, in P2, out R> : Function<R> {
    fun invoke(arg1: P1, arg2: P2): R
}
