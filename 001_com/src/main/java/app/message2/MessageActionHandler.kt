/*
 * Maps a numeric message code to the screen that explains or resolves it. Codes are grouped into
 * fixed arrays, one per destination. init merges all of them into one set, so containsCode answers
 * with a single hash lookup. handleMessageAction tests the arrays in a fixed order and opens a
 * parts page, a fragment, the dialer, a web page or the share screen. A code in no array does
 * nothing.
 */
package app.message2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity
import app.common.SweeperStateChecker
import com.qihoo.smarthome.sweeper.control.SweeperManager
import app.launcher.ActivityLauncher
import app.settings.WebLinks
import app.sweeper.DensityUtil

object MessageActionHandler {
    /**
     * The five part arrays all lead to the same parts detail page and differ only in the part key
     * passed with the serial number.
     */
    private val SENSORS_CODES = intArrayOf(-2303, -2308, -2309, -2314, -2315, -2607, -2310)
    private val MAIN_BRUSH_CODES = intArrayOf(-2312)
    private val SIDE_BRUSH_CODES = intArrayOf(-2313)
    private val FILTER_CODES = intArrayOf(-2311)
    private val DUST_BAG_CODES = intArrayOf(6201)
    private val CONTACT_CODES = intArrayOf(-2103, -2317, -2319, -2403, -2608, -2609, -2610)
    private val MAIN_PAGE_CODES = intArrayOf(6023, 6034, 6096, 6128, 6130, 6131, 6134)
    private val FIRMWARE_UPDATE_CODES = intArrayOf(-2604)
    private val PUSH_GUIDE_CODES = intArrayOf(-2501, -2502, -2606, -2601, -2304, -2102, 5058, 6127, -2405, -2407, 6136, 6137, 6052, 6126, -2100,
            6135, 6013, 6012, -2406, -2602, -2320, -2605, -2402, -2201, -2401, 6139, 6097, -2709)
    private val SHARE_DEVICE_CODES = intArrayOf(6300, 6301, 6302, 6303, 6304)

    /**
     * Union of every code array, filled once in init. A code listed in two arrays is stored once
     * here, and handleMessageAction takes the first branch that matches it.
     */
    private val allCodes = HashSet<Int>()

    init {
        for (array in arrayOf(SENSORS_CODES, MAIN_BRUSH_CODES, SIDE_BRUSH_CODES, FILTER_CODES, DUST_BAG_CODES, CONTACT_CODES, MAIN_PAGE_CODES,
            FIRMWARE_UPDATE_CODES, PUSH_GUIDE_CODES, SHARE_DEVICE_CODES)) {

            for (code in array) {
                allCodes.add(code)
            }
        }
    }

    /**
     * True exactly when handleMessageAction has a branch for the code. For example, 6201 gives
     * true and 0 gives false.
     */
    fun containsCode(code: Int): Boolean {
        return allCodes.contains(code)
    }

    /**
     * Each branch scans its array with a linear contains, so the order of the branches decides
     * which one wins for a shared code.
     */
    fun handleMessageAction(context: Context, sn: String, code: Int) {
        if (SENSORS_CODES.contains(code)) {
            WebLinks.openPartsDetail(context, sn, "sensors")
        } else if (MAIN_BRUSH_CODES.contains(code)) {
            WebLinks.openPartsDetail(context, sn, "mainBrush")
        } else if (SIDE_BRUSH_CODES.contains(code)) {
            WebLinks.openPartsDetail(context, sn, "sideBrush")
        } else if (FILTER_CODES.contains(code)) {
            WebLinks.openPartsDetail(context, sn, "filter")
        } else if (DUST_BAG_CODES.contains(code)) {
            WebLinks.openPartsDetail(context, sn, "dustBag")
        } else if (MAIN_PAGE_CODES.contains(code)) {
            // Throws if the sweeper for sn is not stored, because it is read without a check.
            SweeperManager.querySweeper(sn)!!.let {
                Bundle().let { bundle ->
                    bundle.putString("sn", sn)
                    // Supported models open the "main_c60" fragment and all others open "main".
                    // Both receive the serial number under "sn".
                    FragmentsActivity.startFragment(context, if (SweeperStateChecker.isSupportedModel(it.model)) "main_c60" else "main", bundle)
                }
            }
        } else if (FIRMWARE_UPDATE_CODES.contains(code)) {
            Bundle().let { bundle ->
                bundle.putString("sn", sn)
                FragmentsActivity.startFragment(context, "firmware_update", bundle)
            }
        } else if (CONTACT_CODES.contains(code)) {
            // ACTION_DIAL only fills in the fixed number in the dialer and places no call. Without
            // dial support, the contact web page opens with the language parameter added.
            if (DensityUtil.isDialSupported()) {
                val uri = Uri.parse(StringBuilder("tel:").append("4005550100").toString())
                context.startActivity(Intent(Intent.ACTION_DIAL, uri))
            } else {
                WebViewActivity.start(
                        context, "", "https://vendor.example/cleanrobot/app/image/contact.html",
                        WebViewActivity.Builder()
                                .forceSoftwareLayer(false)
                                .appendLangParam(true)
                                .enableRefresh(false)
                                .build(), 0)
            }
        } else if (PUSH_GUIDE_CODES.contains(code)) {
            // The model is read with !!, so this throws like the main page branch when the sweeper
            // is not stored. For model M and code -2709 the query is model=M&errorCode=-2709.
            // Unlike the contact page, this page is opened with cookies.
            WebViewActivity.start(
                    context, "",
                    "https://vendor.example/cleanrobot/push_guide.html?model=${SweeperManager.querySweeper(sn)!!.model}&errorCode=${code}",
                    WebViewActivity.Builder()
                            .forceSoftwareLayer(false)
                            .appendLangParam(true)
                            .enableRefresh(false)
                            .withCookies(context, true)
                            .build(), 0)
        } else if (SHARE_DEVICE_CODES.contains(code)) {
            // Share codes open the share screen without using the serial number.
            ActivityLauncher.open(context, "share_device_main_page", null)
        }
    }
}
