package com.qd.gtcom.yueyi_android.apis;

import com.qd.gtcom.yueyi_android.utils.net.BaseAPI;

import java.util.List;

/**
 * The products the signed-in user has bought, with the minutes left on each.
 */
public class GetProductsAPI extends BaseAPI {
    public List<Product> list;

    public static class Product {
        public String product;
        public int times;
    }

    @Override
    protected String getUrl() {
        return "lang_service/product/list.do";
    }
}
