/*
 * Contract for turning received socket bytes into a DeviceResult, plus hooks for write responses
 * and header framing.
 */
package parser;

import com.q360.common.module.socket.DeviceResult;

public interface ApEvent {

    DeviceResult parse(byte[] bytes);

    void onWriteResponse(String data);

    void setHasHeader(boolean hasHeader);

}
