package app.security;

/**
 * Transport security settings of a robot socket client (ClientConfig.getSecurityConfig); the
 * robot's hotspot socket is plain TCP, so the clients here set none.
 */
public class SecurityConfig {
}
