package com.qd.gtcom.yueyi_android.apis.old;

import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

/**
 * Asks whether a newer app than versionName is out, and where.
 */
public class GetVersionAPI extends BaseAPI {
    public String versionName;
    public boolean isNeedUpdate;
    public String url;

    @Override
    protected String getUrl() {
        return "lang_service/app/version.do";
    }
}
