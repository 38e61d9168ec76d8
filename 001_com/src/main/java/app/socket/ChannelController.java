package app.socket;

import messaging.SweeperMessage2;

public interface ChannelController {  

	/**
	 * The boolean result reports whether the handler was added.
	 */
	boolean addHandler(SweeperMessage2 socketHandler);

	void start();

	void stop();

	void setLimit(int maxItems);
}
