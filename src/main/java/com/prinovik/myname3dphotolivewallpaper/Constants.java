/*
 * Holds the string values shared by the app: PaintStyler loads the font at fontPath, and the menu
 * tests expect the shared text to be shareText followed by rateUrl.
 */
package com.prinovik.myname3dphotolivewallpaper;

/**
 * Fixed values shared by the screens: the font asset and the texts and market links of the menu.
 */
public class Constants
{
    public static final String fontPath = "fonts/name_font.ttf";
    public static final String shareText = "Put your name on a live wallpaper: ";
    public static final String rateUrl = "market://details?id=com.prinovik.myname3dphotolivewallpaper";
    public static final String moreAppsUrl = "market://search?q=com.prinovik";
}
