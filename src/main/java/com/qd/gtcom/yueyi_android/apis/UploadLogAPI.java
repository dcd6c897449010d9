/*
 * Sends the whole log as one string field to the upload endpoint; it declares no response fields.
 */
package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

/**
 * Uploads the trace log.
 */
public class UploadLogAPI extends BaseAPI {
    public String log;

    @Override
    protected String getUrl() {
        return "lang_service/log/upload.do";
    }
}
