package net.dramero;

import com.qihoo.middle.lib.network.socket.config.ConnectionConfig;

import app.retry.RetryTask;

/**
 * Supplies a connection configuration and attaches one, returning a retry task.
 */
public interface ConnectionProvider
{

    public RetryTask attach(ConnectionConfig config);

    public ConnectionConfig getConfig();
}
