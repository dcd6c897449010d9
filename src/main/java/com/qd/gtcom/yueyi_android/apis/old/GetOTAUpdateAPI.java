package com.qd.gtcom.yueyi_android.apis.old;

import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

/**
 * The newest earphone firmware: its version, download url and notes.
 */
public class GetOTAUpdateAPI extends BaseAPI {
    public String version;
    public String url;
    public String content;

    @Override
    protected String getUrl() {
        return "lang_service/ota/latest.do";
    }
}
