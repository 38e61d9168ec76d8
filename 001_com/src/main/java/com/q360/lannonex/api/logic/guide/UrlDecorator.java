/*
 * Contract for adding device-specific query parameters to a URL.
 */
package com.q360.lannonex.api.logic.guide;

import com.q360.common.module.api.bean.NetConfParams;

public interface UrlDecorator {

    String decorate(String url, NetConfParams netParam);
}
