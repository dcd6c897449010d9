/*
 * Sends the feedback text in content to the endpoint named by NetConstant.Suggestion; it declares
 * no response fields.
 */
package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.model.NetConstant;
import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

public class FeedbackAPI extends BaseAPI {
    public String content;

    @Override
    protected String getUrl() {
        return NetConstant.Suggestion;
    }
}
