package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

import java.util.List;

/**
 * The packages for sale.
 */
public class GetPackagesAPI extends BaseAPI {
    public List<Package> list;

    public static class Package {
        public String id;
        public String name;
        /** Minutes of translation the package adds. */
        public int times;
        public String price;
    }

    @Override
    protected String getUrl() {
        return "lang_service/package/list.do";
    }
}
