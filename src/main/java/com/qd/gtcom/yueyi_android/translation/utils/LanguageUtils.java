/*
 * Holds one process-wide language list shared by all callers, returning the same object each time.
 * The last chosen pair per mode is stored as JSON in the translate_language preferences, under
 * keys such as "lite_left".
 */
package com.qd.gtcom.yueyi_android.translation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.qd.gtcom.yueyi_android.MyApplication;
import com.qd.gtcom.yueyi_android.translation.bean.LanguageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared language list of the current earphone and mode, and the pair last chosen per mode.
 */
public class LanguageUtils {
    private static final List<LanguageBean> languageList = new ArrayList<>();

    public static List<LanguageBean> getLanguageList() {
        return languageList;
    }

    /** Left at 0, right at 1: the pair last chosen in this mode if the list has it, else its first two. */
    public static LanguageBean[] getDefaultLanguage(String mode) {
        LanguageBean[] pair = new LanguageBean[2];
        SharedPreferences sp = prefs();
        LanguageBean left = parse(sp.getString(mode + "_left", null));
        LanguageBean right = parse(sp.getString(mode + "_right", null));
        // With a loaded list, saved choices are swapped for the list's own beans with the same
        // code, and either code missing from the list falls back to the first two entries. With an
        // empty list, the saved pair is used as stored.
        if (left != null && right != null && !languageList.isEmpty()) {
            left = findByCode(left.code);
            right = findByCode(right.code);
        }
        if (left != null && right != null) {
            pair[0] = left;
            pair[1] = right;
        } else if (!languageList.isEmpty()) {
            pair[0] = languageList.get(0);
            // A one-entry list puts the same language on both sides, and an empty list with
            // nothing saved returns two nulls.
            pair[1] = languageList.get(languageList.size() > 1 ? 1 : 0);
        }
        return pair;
    }

    public static void setTranslateLanguage(String mode, LanguageBean left, LanguageBean right) {
        prefs().edit().putString(mode + "_left", JSON.toJSONString(left))
                .putString(mode + "_right", JSON.toJSONString(right)).apply();
    }

    public static LanguageBean findByCode(String code) {
        for (LanguageBean bean : languageList) {
            // A null code matches nothing, and the first bean with the code wins.
            if (bean.code != null && bean.code.equals(code)) return bean;
        }
        return null;
    }

    private static LanguageBean parse(String json) {
        return json == null ? null : JSON.parseObject(json, LanguageBean.class);
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("translate_language", Context.MODE_PRIVATE);
    }
}
