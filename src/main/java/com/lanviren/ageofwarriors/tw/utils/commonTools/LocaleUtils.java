/*
 * Maps the game's short language codes to locale codes, and one code to a display name.
 */
package com.lanviren.ageofwarriors.tw.utils.commonTools;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.R;

public class LocaleUtils {

    public static String toDisplayLanguage(String locale) {
        // Case-insensitive: "ZH" also gets the string resource; any other value is returned
        // unchanged.
        if (locale.compareToIgnoreCase("zh") == 0) {
            return AppActivity.instance.getString(R.string.language);
        }
        return locale;
    }

    public static String toLocaleCode(String locale) {
        // Default for any code not listed below, so "es" becomes "en"; a null argument throws at
        // the first equals.
        String tempLoc = "en";

        // "cn" and "zh" split into simplified and traditional variants; "fr", "it" and "ru" pass
        // through unchanged.
        if (locale.equals("cn")) {
            tempLoc = "zh_Hans";
        } else if (locale.equals("zh")) {
            tempLoc = "zh_Hant";
        } else if (locale.equals("jp")) {
            tempLoc = "ja";
        } else if (locale.equals("ger")) {
            tempLoc = "de";
        } else if (locale.equals("fr")) {
            tempLoc = "fr";
        } else if (locale.equals("kr")) {
            tempLoc = "ko";
        } else if (locale.equals("it")) {
            tempLoc = "it";
        } else if (locale.equals("po")) {
            tempLoc = "pt";
        } else if (locale.equals("sp")) {
            tempLoc = "es";
        } else if (locale.equals("ru")) {
            tempLoc = "ru";
        }
        return tempLoc;
    }
}
