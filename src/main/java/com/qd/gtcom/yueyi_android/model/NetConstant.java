/*
 * Holds the server and web page addresses the app uses: a base host, a suggestion-submission
 * endpoint, and Chinese, English and Japanese help, privacy and licence pages.
 */
package com.qd.gtcom.yueyi_android.model;

public class NetConstant {
    public static String website = "http://company.example";

    public static String release =  "http://company.example/";

    /**
     * Built once, when the class initializes, from release, which already ends in a slash;
     * reassigning release later does not change this address.
     */
    public static String Suggestion = release + "lang_service/suggestion/add.do";

    public static String productHelpZH = "http://company.example/lang_service/product-qa/index-cn.html";
    public static String productHelpEN = "http://company.example/lang_service/product-qa/index-en.html";
    public static String productHelpJP = "http://company.example/lang_service/product-qa/index-jp.html";

    public static String privacyAgreementZH = "https://www.legal.example/bbb.html";
    public static String privacyAgreementEN = "https://www.legal.example/bbb.html";
    public static String privacyAgreementJP = "https://www.legal.example/bbb.html";

    public static String licenceZH = "https://www.legal.example/aaa.html";
    public static String licenceEN = "https://www.legal.example/aaa.html";
    public static String licenceJP = "https://www.legal.example/aaa.html";
}
