/*
 * Declares a zero-argument function type whose invoke returns R.
 */
package app.functions

interface Function0<out R> : Function<R> {
    fun invoke(): R
}
