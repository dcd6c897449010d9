package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

/**
 * Uploads one conversation (ExportUtils.toJSON) as a new export of the logged-in user; mode is the
 * translation mode it was recorded in.
 */
public class ExportAddAPI extends BaseAPI {
    public String content;
    public int mode;

    @Override
    protected String getUrl() {
        return "lang_service/export/add.do";
    }
}
