/*
 * Holds the preferences file name that PrefsManager opens for stored settings.
 */
package com.melleria.splash_screen.utils;

public class AppConstants {
    public static final String PREF = "PREF";
}
