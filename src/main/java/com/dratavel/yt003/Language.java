/*
 * Lists the selectable app languages, each pairing a display name written in its own script with
 * the Locale to apply. App applies Chinese_Simplified when no language is set.
 */
package com.dratavel.yt003;

import java.util.Locale;

public enum Language {
    Chinese_Simplified("简体中文", Locale.SIMPLIFIED_CHINESE),
    Chinese_HK("繁體中文（香港）", new Locale("zh","HK")
    ),
    /**
     * Locale upper-cases the country code, so "tw" yields TW.
     */
    Chinese_TW("繁體中文（台灣）", new Locale("zh","tw")
    ),
    English("English", Locale.ENGLISH),
    French("Français", Locale.FRENCH),
    Japanese("日本語", Locale.JAPANESE),
    Korean("한국어",  Locale.KOREAN),
    Italian("Italiano", Locale.ITALIAN),
    Danish("Dansk",new Locale("da")
    ),
    Spanish_US("Español (Estados Unidos)",new Locale("es")
    )
    ;

    Language(String name, Locale locale) {
        this.name = name;
        this.locale = locale;
    }

    private String name;
    private Locale locale;

    /**
     * Returns the display name, not the enum constant's name.
     */
    public String getName() {
        return name;
    }

    public Locale getLocale() {
        return locale;
    }

}
