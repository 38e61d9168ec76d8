package app.security;

/**
 * A filter a robot socket client may run its messages through (ClientConfig.getFilter); the
 * clients here set none.
 */
public interface Filter {
}
