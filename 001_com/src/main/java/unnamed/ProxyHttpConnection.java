/*
 * Presents an HttpResult2 that has already been obtained as an HttpURLConnection. connect and
 * disconnect do nothing. Each stream call returns a new ByteArrayInputStream from the start of the
 * stored output or error bytes, or null when those bytes are absent. The response code comes from
 * the result, or 600 when there is none.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.HttpResult2;

public final class ProxyHttpConnection extends HttpURLConnection {
  public final HttpResult2 response;

  public ProxyHttpConnection(URL url, HttpResult2 response) {
    super(url);
    this.response = response;
  }

  @Override
  public void connect() {}

  @Override
  public void disconnect() {}

  @Override
  public boolean usingProxy() {
    return false;
  }

  @Override
  public InputStream getErrorStream() {
    if (response.getError() == null) {
      return null;
    } else {
      return new ByteArrayInputStream(response.getError());
    }
  }

  @Override
  public InputStream getInputStream() {
    if (response.getOutput() == null) {
      return null;
    } else {
      return new ByteArrayInputStream(response.getOutput());
    }
  }

  @Override
  public int getResponseCode() {
    return response == null ? 600 : response.getResponseCode();
  }
}
