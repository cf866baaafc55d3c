/*
 * Reports the device's default language code, or maps it onto a fixed list of supported codes with
 * the first entry as fallback.
 */
package com.taldavia.bilibs.utils;

public class Locale {
    // supported two-letter language codes; the first one is the fallback
    private static final String[] language = new String[]{"en", "ar", "cs", "de", "es", "fr", "hu", "it", "ja", "ko", "nb", "no", "pl", "pt", "ru", "sv", "th", "tr", "zh"};

    /**
     * Example: a device language of "de" returns "de"; "nl" is not listed, so "en" is returned.
     */
    public static String getSupportedLanguage(){
        for(String loc : language){
            if(loc.equals(java.util.Locale.getDefault().getLanguage())){
                return loc;
            }
        }
        return language[0];
    }

    public static String getLanguage(){
        return java.util.Locale.getDefault().getLanguage();
    }
}
