/*
 * Attaches a ClientConfig, yielding a RetryTask, and exposes that config.
 */
package net.dramero;

import com.qihoo.middle.lib.config.ClientConfig;

import app.retry.RetryTask;

public interface ConnectionProvider
{

    public RetryTask attach(ClientConfig config);

    public ClientConfig getConfig();
}
