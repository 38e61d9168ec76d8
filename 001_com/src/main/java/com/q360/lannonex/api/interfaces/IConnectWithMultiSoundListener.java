/*
 * Extends the connect listener for multi-sound pairing. onPlay hands over an uncompressed audio
 * link, a compressed audio link and a callback that reports start, error and stop.
 * onPlayMultiSoundComplete then passes the bind page object on.
 */
package com.q360.lannonex.api.interfaces;

import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IConnectListener;

public interface IConnectWithMultiSoundListener extends IConnectListener {

   /**
    * 开始播放多音
    *
    * @param multiSoundAudioUrl         未压缩的音频链接
    * @param multiSoundAudioUrlBin      压缩后的音频链接
    * @param multiSoundPlayerCallback 多音播放事件回调
    */
   void onPlay(String multiSoundAudioUrl, String multiSoundAudioUrlBin, IMultiSoundPlayerCallback multiSoundPlayerCallback);

   void onPlayMultiSoundComplete(IBindPage iBindPage);
}
