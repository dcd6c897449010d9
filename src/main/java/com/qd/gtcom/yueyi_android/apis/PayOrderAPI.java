package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

/**
 * Reports a paid order; the server adds the package's product to the logged-in user.
 */
public class PayOrderAPI extends BaseAPI {
    public String packageId;
    public String orderId;

    @Override
    protected String getUrl() {
        return "lang_service/order/pay.do";
    }
}
