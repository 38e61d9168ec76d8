/*
 * Contract for turning a T into an E, with separate encode and decode operations.
 */
package app.sharedevice.convert;

public interface Converter<T, E> {
    E encode(T t);

    E decode(T t);
}
