package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

import java.io.Serializable;
import java.util.List;

/**
 * The areas a phone number can belong to, with their calling codes.
 */
public class GetAreaPhonesAPI extends BaseAPI {
    public List<AreaPhone> list;

    public static class AreaPhone implements Serializable {
        public String hometown;
        public String ereaNumber;
    }

    @Override
    protected String getUrl() {
        return "lang_service/area/list.do";
    }
}
