// Stand-in for the video player module's callback (com.qihoo.sweepervideo.IVideoCallback), which no
// registry serves: the player tells its host that it left full screen.
package com.qihoo.sweepervideo;

public interface IVideoCallback {
    void setScreenNormal();
}
