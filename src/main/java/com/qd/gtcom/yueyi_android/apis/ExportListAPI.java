/*
 * Sends no parameters; the response fills list, and each entry holds an id, a title and a time as
 * strings.
 */
package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

import java.util.List;

/**
 * The logged-in user's exports, newest last.
 */
public class ExportListAPI extends BaseAPI {
    public List<Export> list;

    public static class Export {
        public String id;
        public String title;
        public String time;
    }

    @Override
    protected String getUrl() {
        return "lang_service/export/list.do";
    }
}
