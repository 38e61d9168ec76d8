/*
 * Sets up LAN device discovery: init stores a UDP config and a LanGetDevCodec in the companion
 * object, openDeviceConfig opens LanScanActivity with optional bind info, and the codec frames the
 * lan_get_dev request and turns a reply into a LanGetDev. The companion fields stay null until
 * init runs, so it must be called before they are read.
 */
package lan.discovery

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.services.ConfigPageLauncher
import com.q360.common.module.api.bean.DeviceConfInfo2
import com.q360.common.module.socket.DeviceResult
import com.qihoo.lan.model.bean.LanGetDev
import com.qihoo.lan.ui.LanScanActivity
import com.qihoo.local.utils.ByteUtil
import lannonex.LannoNexLogger
import lannonex.IntentLauncher
import udp.LanRequestCodec
import udp.UdpConfig
import org.json.JSONObject
import parser.ApEventImpl
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

class LanDiscovery : ConfigPageLauncher {
    override fun init(context: Context?, config: Any?) {
        // The lannonex.lan.group system property overrides the group; the literal is used only
        // when that property is unset.
        socketConfig = UdpConfig(System.getProperty("lannonex.lan.group", "224.0.0.136"), 12360, 12361)
        codec = LanGetDevCodec()
    }

    override fun openDeviceConfig(activity: Activity?, info: DeviceConfInfo2?) {
        val bundle = Bundle()
        if (info != null) {
            // Without info the activity still opens, with an empty bundle.
            bundle.putParcelable("extra_prepare_bind_config_info", info)
        }
        IntentLauncher.startActivity(activity, LanScanActivity::class.java, bundle)
    }

    class LanGetDevCodec : LanRequestCodec<LanGetDev> {
        override fun encodeRequest(): ByteArray {
            val requestJson = JSONObject().apply {
                put("directive", "lan_get_dev")
                put("data", JSONObject().apply {
                    put("findmode", "camera")
                })
            }
            //body
            val body: ByteArray = requestJson.toString().toByteArray()
            //qvod 4bytes + socket:0xf2,0,0,0
            val length = body.size + 4
            val qvod = ByteArray(4)
            ByteUtil.putInt(qvod, length, 0)
            val out = ByteArrayOutputStream()
            out.write(qvod)
            // write(Int) keeps only the low eight bits, so this emits the single byte 0xf2.
            out.write(0xf2.toByte().toInt())
            out.write(0)
            out.write(0)
            out.write(0)
            out.write(body)
            val byteArray = out.toByteArray()
            out.close()
            val sb = StringBuilder()
            for (byteValue in byteArray) {
                sb.append(String.format("%02x", byteValue)).append(",")
            }
            LannoNexLogger.debugWithTag("LanActiveDevice", "app->设备 编码后：$sb")
            return byteArray
        }

        override fun decode(value: ByteArray, headLen: Int): LanGetDev? = decodeResponse(value, headLen)
        fun decodeResponse(value: ByteArray, headLen: Int): LanGetDev? {
            // Only the first headLen bytes are read; headLen must lie between 4 and value.size,
            // otherwise wrap or the array allocation throws.
            val byteBuffer = ByteBuffer.wrap(value, 0, headLen)
            val qvod = ByteArray(4)
            // The four length bytes are skipped, and the parser is told the remaining bytes still
            // start with a header.
            byteBuffer[qvod]
            val body = ByteArray(headLen - 4)
            byteBuffer[body]
            val event = ApEventImpl()
            event.setHasHeader(true)
            val payloadJsonObject = event.parse(body)
            val jsonObject = JSONObject(payloadJsonObject.data.toString())
            // A missing errcode throws JSONException; any non-OK code yields null.
            if (DeviceResult.isOK(DeviceResult(jsonObject.getInt("errcode"), null))) {
                val data = jsonObject.optJSONObject("data")
                // With no data object both fields stay unset; a data object lacking dn or pk
                // throws.
                val dn = data?.getString("dn")
                val pk = data?.getString("pk")
                val lanGetDev = LanGetDev()
                dn?.let { lanGetDev.dn = it }
                pk?.let {
                    lanGetDev.pk = it
                }
                LannoNexLogger.debugWithTag("LanActiveDevice", "lanGetDev toString:$lanGetDev")
                return lanGetDev
            }
            return null
        }
    }

    companion object {
        var socketConfig: UdpConfig? = null
            private set
        var codec: LanRequestCodec<LanGetDev>? = null
            private set
    }
}
