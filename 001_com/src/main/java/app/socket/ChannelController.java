/*
 * Contract for registering SocketHandler instances, starting, stopping, and setting an item limit.
 */
package app.socket;

public interface ChannelController {  

	boolean addHandler(SocketHandler<?> socketHandler);

	void start();

	void stop();

	void setLimit(int maxItems);
}
