/*
 * Supplies the colors used to paint the designer GUI, chosen from a stored scheme number, the
 * running platform, or a fixed light/dark theme table. Four numbered levels are returned by
 * getDesignerColorOne to getDesignerColorFour. While customExperiment is true, those getters
 * bypass the schemes and read the theme table indexed by NEW_COLOR_SCHEME. Otherwise each getter
 * reads the "designer.color.currentScheme" preference once, caches its result in a static field,
 * and triggers initAllColors so the remaining colors get filled in. Schemes four, five, six and
 * nine read editable RGB strings from preferences, while schemes seven and eight use colors
 * generated at random when the class loads.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.util.Preferences;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.UIManager;

import unnamed.ThemeSettings;

public class DesignerColorPalette {

    /**
     * Shared preference store; every scheme lookup reads "designer.color.currentScheme" from it,
     * falling back to DEFAULT_SCHEME.
     */
    private static Preferences preferences = Preferences.getPreferences();
    public static final int SCHEME_ONE = 1;
    public static final int SCHEME_TWO = 2;
    public static final int SCHEME_THREE = 3;
    public static final int SCHEME_FOUR = 4;
    public static final int SCHEME_FIVE = 5;
    public static final int SCHEME_SIX = 6;
    public static final int SCHEME_SEVEN = 7;
    public static final int SCHEME_EIGHT = 8;
    public static final int SCHEME_NINE = 9;
    public static final int DEFAULT_SCHEME;
    /**
     * Must stay declared before baseColor and randomColors: static initializers run in text order,
     * and randomColor() would otherwise find random still null.
     */
    private static final Random random = new Random();
    private static final Color baseColor = randomColor();
    /**
     * One random color per level, indexed 0 to 3; scheme eight returns them as levels one to four,
     * and they stay fixed while the class is loaded.
     */
    private static final Color[] randomColors = {
            randomColor(),
            randomColor(),
            randomColor(),
            randomColor(),
    };

    /**
     * Lazily computed caches, where null means not yet computed. They are never cleared in this
     * class, so later changes to the scheme preference are not seen by the cached getters.
     */
    private static Color softAccentColor   = null;
    private static Color fallbackColor = null;
    private static Color taskButtonTextColor = null;
    private static Color designerColorOneCache = null;
    private static Color designerColorTwoCache = null;
    private static Color designerColorThreeCache = null;
    private static Color designerColorFourCache = null;
    /**
     * Becomes true once initAllColors has started; it also moves isSystemAdaptiveColorScheme onto
     * its cached path.
     */
    private static boolean inited = false;

    static {
        // Scheme three is the platform-adaptive scheme whose colors come from the look and feel;
        // isSystemAdaptiveColorScheme tests for it.
        DEFAULT_SCHEME = ZGUtil.MACOSX ? SCHEME_THREE : SCHEME_ONE;
    }

    /**
     * Resolved once at class load: the AWT control color on Mac OS X, the scrollbar system color
     * on Windows when the look and feel's name contains "windows", and the look and feel's
     * "ScrollBar.background" otherwise.
     */
    public static final Color genericTreeBackgroundColor = ZGUtil.MACOSX ? java.awt.SystemColor.control : (ZGUtil.WIN32 && UIManager.getLookAndFeel().getName().toLowerCase().indexOf("windows") != -1) ? java.awt.SystemColor.scrollbar : UIManager.getColor("ScrollBar.background");

    private synchronized static void initAllColors() {
        if (inited) return;
        // The flag is set before the getters run because each getter calls initAllColors on its
        // first computation; with inited already true, those re-entrant calls return at once
        // instead of recursing. A second thread waits on the class lock and then returns without
        // recomputing.
        inited = true;
        getDesignerColorOne();
        getDesignerColorTwo();
        getDesignerColorThree();
        getDesignerColorFour();
        getTreeTextColor();
        getSoftAccentColor();
        getTaskButtonTextColor();
    }

    public static boolean isInited() {
        return inited;
    }

    public static boolean isSystemAdaptiveColorScheme() {
        // Before initialization the preference is read on every call; afterwards it is read once
        // into systemSchemeCache, and later preference changes are ignored.
        if (!inited) return preferences.getIntegerProperty("designer.color.currentScheme",DEFAULT_SCHEME) == DesignerColorPalette.SCHEME_THREE;
        if (systemSchemeCache == -1) {
            systemSchemeCache = preferences.getIntegerProperty("designer.color.currentScheme",DEFAULT_SCHEME);
        }
        return systemSchemeCache == DesignerColorPalette.SCHEME_THREE;
    }
    /**
     * Public and mutable; while true, the four level getters return theme-table colors and never
     * touch their caches or initAllColors.
     */
    public static boolean customExperiment = true;
    public static final int THEME_COLOR_LIGHT = 1;
    public static final int THEME_COLOR_DARK= 2;

    /**
     * Captured from ThemeSettings when the class loads and compared with THEME_COLOR_LIGHT and
     * THEME_COLOR_DARK in getDarkThemeColor; any other value yields black for every place.
     */
    public static int NEW_COLOR_SCHEME =  ThemeSettings.colorTheme ;
    /**
     * -1 marks the preference as not yet read.
     */
    private static int systemSchemeCache = -1;


    /**
     * With customExperiment false, the first call reads the scheme, caches the level-one color and
     * runs initAllColors; later calls return the cache. The level two to four getters follow the
     * same pattern.
     */
    public static Color getDesignerColorOne()
    {
        if (!customExperiment) {
            if (designerColorOneCache == null){
                designerColorOneCache = getDesignerColorOne(preferences.getIntegerProperty("designer.color.currentScheme",DEFAULT_SCHEME));
                initAllColors();
            }
            return designerColorOneCache;
        } else
            return getDarkTheme_One_Dark();
    }

    /**
     * Maps a scheme number to its level-one color, and unknown numbers fall back to the scheme-one
     * color. The level two to four overloads repeat this switch with getSchemeColor's level
     * argument and the darkening count changed.
     */
    public static Color getDesignerColorOne(int scheme)
    {
        Color toReturn = null;

        switch(scheme){
            case SCHEME_ONE:
                toReturn =  new Color(39, 63, 109);
                break;
            case SCHEME_TWO:
                toReturn = new Color(0,82,123);
                break;
            case SCHEME_THREE:
                // ZGUtil.MACOS is tested before MACOSX, so if both are set the panel-background
                // branch wins.
                if (ZGUtil.MACOS) {
                    toReturn = ThemeSettings.getPanelBackground();
                }else if (ZGUtil.MACOSX) {
                    toReturn = UIManager.getColor("InternalFrame.background");
                }else{
                    // Color.darker scales each component by 0.7 and truncates, so two calls take a
                    // component of 200 to 140 and then 98.
                    toReturn = ThemeSettings.getPanelBackground().darker().darker();
                }
                break;
            case SCHEME_FOUR:
                toReturn = getSchemeColor(1,1);
                break;
            case SCHEME_FIVE:
                toReturn = getSchemeColor(2,1);
                break;
            case SCHEME_SIX:
                toReturn = getSchemeColor(3,1);
                break;
            case SCHEME_SEVEN:
                // Level one darkens the random base three times, level two twice, level three
                // once, and level four uses it unchanged; a component of 200 becomes 140, 98 and
                // then 68.
                toReturn = baseColor.darker().darker().darker();
                break;
            case SCHEME_EIGHT:
                toReturn = randomColors[0];
                break;
            case SCHEME_NINE:
                toReturn = getSchemeColor(4,1);
                break;
            default:
                toReturn =  new Color(39, 63, 109);
        }

        return toReturn;
    }

    public static Color getDesignerColorTwo()
    {
        if (!customExperiment) {
           if (designerColorTwoCache == null){
               designerColorTwoCache = getDesignerColorTwo(preferences.getIntegerProperty("designer.color.currentScheme",DEFAULT_SCHEME));
               initAllColors();
           }
           return designerColorTwoCache;
        } else
            return getDarkTheme_Two_MediumDark();
    }

    public static Color getDesignerColorTwo(int scheme)
    {
        Color toReturn = null;

        switch(scheme){
            case SCHEME_ONE:
                toReturn =  new Color(100, 120, 170);
                break;
            case SCHEME_TWO:
                toReturn = new Color(57,148,197);
                break;
            case SCHEME_THREE:
                if (ZGUtil.MACOS) {
                    toReturn = ThemeSettings.getPanelBackground();
                }else if (ZGUtil.MACOSX) {
                    toReturn = UIManager.getColor("InternalFrame.background");
                }else{
                    // Scheme three darkens the panel background once here, against twice for level
                    // one.
                    toReturn = ThemeSettings.getPanelBackground().darker();
                }
                break;
            case SCHEME_FOUR:
                toReturn = getSchemeColor(1,2);
                break;
            case SCHEME_FIVE:
                toReturn = getSchemeColor(2,2);
                break;
            case SCHEME_SIX:
                toReturn = getSchemeColor(3,2);
                break;
            case SCHEME_SEVEN:
                toReturn = baseColor.darker().darker();
                break;
            case SCHEME_EIGHT:
                toReturn = randomColors[1];
                break;
            case SCHEME_NINE:
                toReturn = getSchemeColor(4,2);
                break;
            default:
                toReturn =  new Color(100, 120, 170);
        }

        return toReturn;
    }

    public static Color getDesignerColorThree()
    {
        if (!customExperiment) {
            if (designerColorThreeCache == null){
                designerColorThreeCache = getDesignerColorThree(preferences.getIntegerProperty("designer.color.currentScheme",DEFAULT_SCHEME));
                initAllColors();
            }
            return designerColorThreeCache;
        } else
            return getDarkTheme_Three_LessDark();
    }

    public static Color getDesignerColorThree(int scheme)
    {
        Color toReturn = null;

        switch(scheme){
            case SCHEME_ONE:
                toReturn =  new Color(140, 160, 210);
                break;
            case SCHEME_TWO:
                toReturn =  new Color(148, 189, 213);
                break;
            case SCHEME_THREE:
                if (ZGUtil.MACOS) {
                    toReturn = ThemeSettings.getPanelBackground();
                }else if (ZGUtil.MACOSX) {
                    toReturn = UIManager.getColor("InternalFrame.background");
                }else{
                    // Off the Mac, scheme three's level three is the panel background itself.
                    toReturn = ThemeSettings.getPanelBackground();
                }
                break;
            case SCHEME_FOUR:
                toReturn = getSchemeColor(1,3);
                break;
            case SCHEME_FIVE:
                toReturn = getSchemeColor(2,3);
                break;
            case SCHEME_SIX:
                toReturn = getSchemeColor(3,3);
                break;
            case SCHEME_SEVEN:
                toReturn = baseColor.darker();
                break;
            case SCHEME_EIGHT:
                toReturn = randomColors[2];
                break;
            case SCHEME_NINE:
                toReturn = getSchemeColor(4,3);
                break;
            default:
                toReturn =  new Color(140, 160, 210);
        }

        return toReturn;
    }

    public static Color getDesignerColorFour()
    {
        if (!customExperiment) {
            if (designerColorFourCache == null){
                designerColorFourCache = getDesignerColorFour(preferences.getIntegerProperty("designer.color.currentScheme",DEFAULT_SCHEME));
                initAllColors();
            }
            return designerColorFourCache;
        } else
            return getDarkTheme_Four_Light();
    }

    public static Color getDesignerColorFour(int scheme)
    {
        Color toReturn = null;

        switch(scheme){
            case SCHEME_ONE:
                toReturn =  new Color(175, 190, 240);
                break;
            case SCHEME_TWO:
                toReturn = new Color(189,213,230);
                break;
            case SCHEME_THREE:
                if (ZGUtil.MACOS) {
                    toReturn = ThemeSettings.getPanelBackground();
                } else if (ZGUtil.MACOSX) {
                    toReturn = UIManager.getColor("InternalFrame.background");
                }else{
                    // Off the Mac, scheme three's level four uses the system scrollbar color
                    // rather than a panel-background shade.
                    toReturn = SystemColor.scrollbar;
                }
                break;
            case SCHEME_FOUR:
                toReturn = getSchemeColor(1,4);
                break;
            case SCHEME_FIVE:
                toReturn = getSchemeColor(2,4);
                break;
            case SCHEME_SIX:
                toReturn = getSchemeColor(3,4);
                break;
            case SCHEME_SEVEN:
                toReturn = baseColor;
                break;
            case SCHEME_EIGHT:
                toReturn = randomColors[3];
                break;
            case SCHEME_NINE:
                toReturn = getSchemeColor(4,4);
                break;
            default:
                toReturn =  new Color(175, 190, 240);
        }

        return toReturn;
    }

    /**
     * Computed once from the stored scheme and never recomputed. It does not check
     * customExperiment, though its fallbacks go through getDesignerColorFour, which does.
     */
    public static Color getSoftAccentColor()
    {
        if (softAccentColor == null){
            switch(preferences.getIntegerProperty("designer.color.currentScheme",DEFAULT_SCHEME)){
                case SCHEME_ONE:
                    softAccentColor = new Color(220, 225, 240);
                    break;
                case SCHEME_THREE:
                    if (ZGUtil.MACOS) {
                        // For example, a foreground of (200,220,255) brightens to (255,255,255) in
                        // a single step, since brighter divides by 0.7 and caps at 255; both
                        // checks below then fail and the unbrightened foreground is used.
                        softAccentColor = UIManager.getColor("ProgressBar.foreground").brighter().brighter();
                        // step back to a less brightened shade when brightening saturates to white
                        if (softAccentColor.getRGB() == Color.white.getRGB()) {
                            softAccentColor = UIManager.getColor("ProgressBar.foreground").brighter();
                            if (softAccentColor.getRGB() == Color.white.getRGB()) {
                                softAccentColor = UIManager.getColor("ProgressBar.foreground");
                            }
                        }
                    }else if (ZGUtil.MACOSX) {
                        softAccentColor = SystemColor.control;
                    }else{
                        softAccentColor = getDesignerColorFour();
                    }
                    break;
                case SCHEME_SEVEN:
                case SCHEME_EIGHT:
                    softAccentColor = getDesignerColorFour().brighter();
                    break;
                default:
                    softAccentColor = getDesignerColorFour();
            }

            // Called after the accent is stored, so the re-entrant getSoftAccentColor call inside
            // initAllColors finds it non-null and returns at once.
            initAllColors();
        }
        return softAccentColor;
    }

    public static Color getTreeTextColor(){
        return Color.BLACK;
    }

    /**
     * Black only on a Mac platform with the adaptive scheme three, white otherwise, and cached
     * after the first call.
     */
    public static Color getTaskButtonTextColor(){
        if (taskButtonTextColor == null){
            if ((ZGUtil.MACOSX || ZGUtil.MACOS) && preferences.getIntegerProperty("designer.color.currentScheme",DEFAULT_SCHEME) == SCHEME_THREE) {
                taskButtonTextColor = Color.black;
            }else{
                taskButtonTextColor = Color.white;
            }
        }
        return taskButtonTextColor;
    }

    /**
     * Each component lies in 0 to 255: nextInt() % 255 gives -254 to 254, adding 1 gives -253 to
     * 255, and Math.abs folds negatives back. The starting zeros force at least one draw;
     * (50,60,40), with sum 150, is redrawn, while (100,80,90), with sum 270, is kept.
     */
    private static Color randomColor(){
        int red =0 ;
        int green = 0;
        int blue = 0;
        while (red + green + blue < 180 || red + green + blue > 600) { // keep the overall brightness within a moderate range
            red = Math.abs(random.nextInt()%255+1);
            green = Math.abs(random.nextInt()%255+1);
            blue = Math.abs(random.nextInt()%255+1);
        }
        return new Color(red,green,blue);
    }

    /**
     * Reads the RGB string for a scheme and level from the preference
     * "designer.color.scheme<N>.level<L>", seeded with a built-in default. Schemes four, five, six
     * and nine pass scheme numbers 1, 2, 3 and 4, and the level getters pass levels 1 to 4.
     */
    private static Color getSchemeColor(int schemeNum, int schemeLevel){
        String schemePropertyName = "designer.color.schemex.levely";
        StringBuffer stringSchemeNum = new StringBuffer("");
        StringBuffer stringSchemeLevel = new StringBuffer("");

        stringSchemeNum.insert(0,schemeNum);
        stringSchemeLevel.insert(0,schemeLevel);

        // Only the first digit of each number is taken; it overwrites the 'x' at index 21 and the
        // 'y' at index 28 of the template, so (2,3) yields "designer.color.scheme2.level3".
        char x = stringSchemeNum.toString().charAt(0);
        char y = stringSchemeLevel.toString().charAt(0);
        StringBuffer name = new StringBuffer(schemePropertyName);
        name.setCharAt(21,x);
        name.setCharAt(28,y);

        String rgbString=null;
        switch(schemeLevel){
            case 1:
                if(schemeNum == 1) rgbString = "88,45,88";
                else if(schemeNum == 2) rgbString = "79,98,82";
                else if (schemeNum == 3) rgbString = "255,80,0" ;
                else if (schemeNum == 4) rgbString = "20,20,20";
                break;
            case 2:
                if(schemeNum == 1) rgbString = "132,97,138";
                else if(schemeNum == 2) rgbString = "113,140,118";
                else if (schemeNum == 3) rgbString = "255,140,0" ;
                else if (schemeNum == 4) rgbString = "73,73,73";
                break;
            case 3:
                if(schemeNum == 1) rgbString = "167,138,178";
                else if(schemeNum == 2) rgbString = "162,200,169";
                else if (schemeNum == 3) rgbString = "255,185,0" ;
                else if (schemeNum == 4) rgbString = "126,126,126";
                break;
            case 4:
                if(schemeNum == 1) rgbString = "206,181,221";
                else if(schemeNum == 2) rgbString = "208,227,211";
                else if (schemeNum == 3) rgbString = "255,220,0" ;
                else if (schemeNum == 4) rgbString = "180,180,180";
                break;
        }

        // The value read is written straight back and the store saved, so each default is
        // persisted after its first lookup and a changed stored value overrides it later. The save
        // happens on every call.
        String rgbFromFile = preferences.getStringProperty(name.toString(),rgbString);
        preferences.setStringProperty(name.toString(),rgbFromFile);
        preferences.writeProperties();
        // The stored value must hold at least three comma-separated integers in 0 to 255; fewer
        // tokens make nextToken throw, and non-numeric or out-of-range parts make the Integer
        // parse or the Color constructor throw.
        StringTokenizer tok = new StringTokenizer(rgbFromFile, ",");
        int r = new Integer(tok.nextToken()).intValue();
        int g = new Integer(tok.nextToken()).intValue();
        int b = new Integer(tok.nextToken()).intValue();

        return new Color(r,g,b);

    }

    /**
     * Theme-table counterparts of the four levels: places 1 to 4 match designer colors one to
     * four.
     */
    public static Color getDarkTheme_One_Dark(){
        return getDarkThemeColor(NEW_COLOR_SCHEME,1);
    }

    public static Color getDarkTheme_Two_MediumDark(){
        return getDarkThemeColor(NEW_COLOR_SCHEME,2);
    }

    public static Color getDarkTheme_Three_LessDark(){
        return getDarkThemeColor(NEW_COLOR_SCHEME,3);
    }

    public static Color getDarkTheme_Four_Light(){
        return getDarkThemeColor(NEW_COLOR_SCHEME,4);
    }

    /**
     * Places 6, 7 and 9 give the same selection blue, hover blue and text gray in both themes.
     */
    public static Color getDarkTheme_SelectionBlueColor(){
        return getDarkThemeColor(NEW_COLOR_SCHEME,6);
    }

    public static Color getDarkTheme_HoveringBlueColor(){
        return getDarkThemeColor(NEW_COLOR_SCHEME,7);
    }

    public static Color getDarkThemeTextColor_Light(){
        return getDarkThemeColor(NEW_COLOR_SCHEME,9);
    }


    /**
     * Looks up an RGB string by theme and place; any place or theme not listed keeps the "0,0,0"
     * default and gives black. In the light theme place 1 is lighter than places 2 to 4, in the
     * dark theme darker, and places 2 to 4 share one value per theme.
     */
    private static Color getDarkThemeColor( int theme, int place){
        String rgbString = "0,0,0";
        switch(place)  {
            case 1:
                if (theme == THEME_COLOR_LIGHT) rgbString = "211,211,211";
                else if (theme ==  THEME_COLOR_DARK)  rgbString = "34,34,34";
                break;
            case 2:
                if (theme == THEME_COLOR_LIGHT) rgbString = "191,191,191";
                else if (theme ==  THEME_COLOR_DARK) rgbString = "137,137,137";
                break;
            case 3:
                if (theme == THEME_COLOR_LIGHT) rgbString = "191,191,191";
                else if (theme ==  THEME_COLOR_DARK) rgbString = "137,137,137";
                break;
            case 4:
                if (theme == THEME_COLOR_LIGHT) rgbString = "191,191,191";
                else if (theme ==  THEME_COLOR_DARK) rgbString = "137,137,137";
                break;
            case 5:
                if (theme == THEME_COLOR_LIGHT) rgbString = "191,191,191";
                else if (theme ==  THEME_COLOR_DARK) rgbString = "79,98,82";
                break;
                // 6 is selection blue
            case 6:
                if (theme == THEME_COLOR_LIGHT) rgbString = "0,106,208";
                else if (theme ==  THEME_COLOR_DARK) rgbString = "0,106,208";
                break;
                // 7 is hovering blue
            case 7:
                if (theme == THEME_COLOR_LIGHT) rgbString = "157,206,255";
                else if (theme ==  THEME_COLOR_DARK) rgbString = "157,206,255";
                break;
                // 9 is light text
            case 9:
                if (theme == THEME_COLOR_LIGHT) rgbString = "215,215,215";
                else if (theme ==  THEME_COLOR_DARK) rgbString = "215,215,215";
                break;
        }
        // Same parsing as getSchemeColor, but over constant strings only, each holding three valid
        // components.
        StringTokenizer tok = new StringTokenizer(rgbString, ",");
        int r = new Integer(tok.nextToken()).intValue();
        int g = new Integer(tok.nextToken()).intValue();
        int b = new Integer(tok.nextToken()).intValue();

        return new Color(r,g,b);
    }

}
