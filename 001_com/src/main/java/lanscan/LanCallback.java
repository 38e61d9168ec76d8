package lanscan;

import com.qihoo.udpscan.ScanResult2;

import java.util.ArrayList;

/**
 * Answers of a LAN scan: each new device as it answers, then all devices when the scan ends.
 */
public interface LanCallback<T> {

    void onResult(ScanResult2<T> result);

    void onResults(ArrayList<ScanResult2<T>> results);

    void onError(int errorCode, String errmsg);
}
