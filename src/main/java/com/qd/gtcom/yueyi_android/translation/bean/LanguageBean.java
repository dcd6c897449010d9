package com.qd.gtcom.yueyi_android.translation.bean;

/**
 * A language of the list: its code, its name and the prompt shown on the speaking card.
 */
public class LanguageBean {
    public String code;
    public String name;
    public String talking;
}
