package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

/**
 * Deletes all exports of the logged-in user.
 */
public class ExportClearAPI extends BaseAPI {
    @Override
    protected String getUrl() {
        return "lang_service/export/clear.do";
    }
}
