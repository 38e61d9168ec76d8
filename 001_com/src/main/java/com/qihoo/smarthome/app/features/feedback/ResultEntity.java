package com.qihoo.smarthome.app.features.feedback;

import com.qihoo.smarthome.app.util.net.Head;

/**
 * The cloud's answer to a feedback: errno 0 on success, -5 when the account has sent too many,
 * otherwise errmsg says why.
 */
public class ResultEntity extends Head {
}
