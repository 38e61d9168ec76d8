/*
 * Exposes an underlying Socket together with a close operation.
 */
package net.dramero;

import java.net.Socket;

public interface SocketHandle
{
    public Socket getSocket();

    public void close();
}
