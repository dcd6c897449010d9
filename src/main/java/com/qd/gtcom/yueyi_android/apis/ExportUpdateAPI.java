/*
 * Sends an export's id and its new title to the update endpoint; it declares no response fields.
 */
package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

/**
 * Renames an export.
 */
public class ExportUpdateAPI extends BaseAPI {
    public String id;
    public String title;

    @Override
    protected String getUrl() {
        return "lang_service/export/update.do";
    }
}
