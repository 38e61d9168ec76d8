/*
 * Receives an ad load result: the ads, a failure reason, or none.
 */
package com.qihoo.sdk.qhadsdk.data;

import com.qihoo.sdk.qhadsdk.model.AdModel;

import java.util.List;

public interface LoderCallBack {
    void onSuccess(List<AdModel> list);
    void onFail(String reason);
    void onEmpty();
}
