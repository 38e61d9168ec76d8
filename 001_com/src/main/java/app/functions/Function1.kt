/*
 * Declares a one-argument function type that takes P1 and returns R.
 */
package app.functions

interface Function1<in P1, out R> : Function<R> {
    fun invoke(arg1: P1): R
}
