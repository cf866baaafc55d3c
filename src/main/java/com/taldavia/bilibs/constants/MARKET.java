/*
 * Enumerates app store targets, each carrying a URI prefix and a short name that the getters
 * return. Only GOOGLE, AMAZON, SAMSUNG and NOKIA set both values; every other constant passes
 * null, so getUrl and getName return null for it.
 */
package com.taldavia.bilibs.constants;

public enum MARKET {
    GOOGLE("market://details?id=", "and"),                 // 0
    AMAZON("amzn://apps/android?p=", "amazon"),            // 1
    SAMSUNG("samsungapps://productdetail/", "samsung"),    // 2
    INMOBI(null, null),                                    // 3
    NOKIA("market://details?id=", "nokia"),                // 4
    SLIDE_ME(null, null),                                  // 5
    APPSBERRY(null, null),                                 // 6
    AVIRA(null, null),                                     // 7
    GENERAL(null, null),                                   // 8
    NONE(null, null),                                      // 9
    OPERA(null, null);                                     // 10

    /**
     * Not final, but only the constructor writes them.
     */
    String url;
    String name;
    MARKET(String url, String name){
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
