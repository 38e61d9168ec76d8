/*
 * Shows a translucent share sheet with three share options, a cancel button and a background that
 * closes it. onCreate copies title, desc, url and image bytes from the arguments.
 * setupShareOptions then wraps three option layouts in IconItemView instances with this fragment
 * as their click listener. onItemClick finds which stored option was tapped, hands all four values
 * plus a target index of 0, 1 or 2 to ShareHelper.shareWebpage, and dismisses. The option fields
 * exist only after onViewCreated, so clicks depend on setup having run.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.image.ShareHelper
import app.sweeper.ui2.BaseItemView
import app.sweeper.ui2.BaseItemView.OnItemClickListener
import app.sweeper.ui2.IconItemView
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.R as SweeperR
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment

class ShareDialogFragment : BaseDialogFragment(), OnItemClickListener {

    /**
     * Filled from the arguments in onCreate and passed unchanged to ShareHelper; a missing key
     * leaves its field null.
     */
    private var title: String? = null
    private var desc: String? = null
    private var url: String? = null
    private var bmpBytes: ByteArray? = null

    /**
     * Created in setupShareOptions and kept so that onItemClick can tell which option sent the
     * click.
     */
    private var wechatFriendOption: IconItemView? = null
    private var wechatCircleOption: IconItemView? = null
    private var sinaWeiboOption: IconItemView? = null


    /**
     * Compares the clicked item with each stored option. A match shares with index 0, 1 or 2 and
     * then dismisses. An item matching none of them, including null, does nothing and leaves the
     * dialog open.
     */
    override fun onItemClick(item: BaseItemView?) {
        if (item == wechatFriendOption) {
            ShareHelper.shareWebpage(
                        context,
                        0,
                        title,
                        desc,
                        url,
                        bmpBytes
                    )
            dismissAllowingStateLoss()
        } else if (item == wechatCircleOption) {
            ShareHelper.shareWebpage(
                        context,
                        1,
                        title,
                        desc,
                        url,
                        bmpBytes
                    )
            dismissAllowingStateLoss()
        } else if (item == sinaWeiboOption) {
            ShareHelper.shareWebpage(
                        context,
                        2,
                        title,
                        desc,
                        url,
                        bmpBytes
                    )
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Title-less dialog with a translucent theme, so the inflated layout supplies all the
        // visible chrome.
        setStyle(
            STYLE_NO_TITLE,
            android.R.style.Theme_Translucent_NoTitleBar
        )
        val bundle : Bundle? = arguments
        // Without arguments all four share fields stay null and are still passed to ShareHelper as
        // they are.
        if (bundle != null) {
            title = bundle.getString("title")
            desc = bundle.getString("desc")
            url = bundle.getString("url")
            bmpBytes = bundle.getByteArray("bmp_bytes")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupShareOptions()
    }

    /**
     * Each IconItemView gets its container, icon, label and this fragment as its listener, which
     * ties every option's clicks back to onItemClick.
     */
    fun setupShareOptions() {
        wechatFriendOption = IconItemView(
            view?.findViewById(SweeperR.id.layout_share_firend),
            R.drawable.button_share_wechat_friends_v3,
            getString(R.string.wechat_friend),
            this
        )
        wechatCircleOption = IconItemView(
            view?.findViewById(SweeperR.id.layout_share_circle_of_firends),
            R.drawable.button_share_wechat_circle_of_friends_v3,
            getString(R.string.wechat_friends),
            this
        )
        sinaWeiboOption = IconItemView(
            view?.findViewById(SweeperR.id.layout_share_sina_webo),
            R.drawable.button_share_sina_webo_v3,
            getString(R.string.sina_webo),
            this
        )

        // Taps landing on the root view itself close the sheet, as does the cancel text below.
        view?.setOnClickListener {
            dismissAllowingStateLoss() }
        (view?.findViewById<View>(SweeperR.id.layout_cancel) as TextView).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain the three option containers and layout_cancel that
        // setupShareOptions looks up.
        return inflater.inflate(R.layout.dialog_common_share, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
