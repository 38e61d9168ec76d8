/*
 * BaseTask whose computeValue always yields an empty string.
 */
package lan.sender

import lazy.BaseTask

class DefaultSender : BaseTask<Any>() {
    public override fun computeValue(): Any {
        return ""
    }
}
