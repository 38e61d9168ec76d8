/*
 * Receives a SocketChannel's connect and close events. Items come one at a time with an end flag,
 * or as a list.
 */
package app.socket;

import java.nio.channels.SocketChannel;
import java.util.List;

public interface SocketHandler<T> {
 
    void onConnected(SocketChannel channel);  

    
    void onClosed();  

     
    void onItem(T item, boolean isEnd);  
	
	void onItems(List<T> items);
}
