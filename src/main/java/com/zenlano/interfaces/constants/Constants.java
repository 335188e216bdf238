/*
 * Holds shared constants: single-bit text style flags, character limits, a few packed colors, id
 * sentinels, a signature image size, HTML list markup, and two complete <style> blocks, a light
 * one and a dark one, to put in front of HTML that a WebView renders. Each field is a static final
 * primitive or String built from constant expressions. That makes each one a Java compile-time
 * constant, so classes that read it keep the value they were built with until they are rebuilt.
 */
package com.zenlano.interfaces.constants;

/**
 * Application wide constants should go in this class
 */
public class Constants
{
    /**
     * Style flags are distinct single bits, so several can be ORed into one int and each can be
     * tested with &. Each flag is the previous one shifted left by one bit. Inserting a new flag
     * in the middle would renumber every flag after it and change any stored combined values.
     */
    public static class TextStyle
    {
        /**
         * Value 1. NORMAL has its own bit rather than being zero, so a value such as NORMAL | BOLD
         * still carries the NORMAL bit.
         */
        public static final int NORMAL = 1;
        /**
         * Value 2 (binary 10).
         */
        public static final int BOLD = NORMAL << 1;
        /**
         * Value 4 (binary 100).
         */
        public static final int ITALIC = BOLD << 1;
        /**
         * Value 8.
         */
        public static final int UNDERLINE = ITALIC << 1;
        /**
         * Value 16.
         */
        public static final int STRIKETHROUGH = UNDERLINE << 1;
        /**
         * Value 32. Example: BOLD | ITALIC | HTML = 2 + 4 + 32 = 38, and (38 & ITALIC) != 0 is
         * true, so italic is set.
         */
        public static final int HTML = STRIKETHROUGH << 1;  //Note that there can be multiple styles ORed together


        /**
         * Keeps the low 16 bits of a style value. The six flags use only bits 0 through 5, so
         * style & MASK leaves them all intact and clears anything set above bit 15.
         */
        public static final int MASK = 0x0000FFFF;
    }

    public static final int MAXLEN_SEARCH_INPUT = 30;

    /**
     * Constants for storing colors in a class constant
     */
    public static final int RED = 0xBC0200;
    /**
     * GREEN is written with four hex digits, so it equals 0x008531. Like RED, its top byte is
     * zero, while YELLOW sets its top byte to FF.
     */
    public static final int GREEN = 0x8531;
    /**
     * The low 24 bits of YELLOW, F7E079, are the same color that the .sectionHeadingFaded rule
     * uses in both stylesheets below.
     */
    public static final int YELLOW = 0xFFF7E079;
    
    /**
     * Constants for strict type values
     */
    public static final int INVALID_ID = -1;
    
    /**
     * Process id used when none is assigned
     */
    public static final int UNASSIGNED_PROCESS_ID = -1;

    /**
     * Max lengths for various strings
     */
    public static final int MAXLEN_PASSWORD = 16;
    public static final int MAXLEN_ZIPCODE = 10;
    public static final int MAXLEN_PHONE = 14;

    public static final int LISTVIEW_TEXT_MAX_DISPLAY_CHARACTERS = 300;

    public static final int SQLCE_MAX_TEXT_LENGTH = 7900;

    /**
     * 1024 * 1024 = 1,048,576, the binary megabyte, not 1,000,000.
     */
    public static final int ONE_MB = 1024 * 1024;

    /**
     * Size of a scaled signature image
     */
    public static final int SCALED_SIGNATURE_HEIGHT = 75;
    /**
     * Paired with SCALED_SIGNATURE_HEIGHT, this gives a 235 by 75 box, about 3.13 times as wide as
     * it is tall. An image stretched to both values keeps its shape only if it already has that
     * ratio.
     */
    public static final int SCALED_SIGNATURE_WIDTH = 235;

    /**
     * For standardization of bullet point lists
     */
    public static final String LIST_ON = "<UL>";
    /**
     * BREAK and LIST_ON are uppercase HTML tags, which HTML matches without regard to case.
     * LIST_ON opens an unordered list, and no closing constant is defined here, so callers must
     * write the closing </UL> themselves.
     */
    public static final String BREAK = "<BR>";
    /**
     * U+2022 is the Unicode bullet character. The hex literal is an int, so it is cast to char.
     */
    public static final char BULLET = (char)0x2022;


    /**
     * The CSS Style sheet to be used by any view that uses an Android WebView and outputs HTML
     */
    public static final String CSS_STYLE =
        "<style>" +
        "BODY { font:13pt arial; }" +
        "TABLE { width:100%; }" +
        "A {text-decoration:none;}"+
        " .arrow { padding-left:14px; background:url('file:///android_res/drawable/arrow.png') left center no-repeat; }" +
        " .arrowToggled { padding-left:14px; background:url('file:///android_res/drawable/arrow_toggled.png') left center no-repeat; }" +
        " .selectable { margin-top:2em; margin-bottom:2em; vertical-align:middle; }" +
        " tr.selectable td {padding-top: 1em; padding-bottom:1em; vertical-align:middle; }" +
        " .tinyfont { font-size:75%; }" +
        " .smallfont { font-size:90%; }" +
        " .largefont { font-size:115%; }" +
        " .linkstyleedit { text-decoration:none; color:red; }" +
        " .linkstyleeditLarge { text-decoration:none; color:red; font-size:115%; }" +
        " .linkstyleeditSmall { text-decoration:none; color:red; font-size:90%; }" +
        " .section {font-size:115%; font-weight:bold; text-align:left; }" +
        " .infotitle { vertical-align:top; margin-right:6dp; color:#7F7F9F }" +
        " .infotitleSelected { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F }" +
        " .infotitleStrong { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F }" +
        " .infoStrong { vertical-align:top; margin-right:6dp; font-weight:bold; }" +
        " .info { vertical-align:top; }" +
        " .infoRed { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; }" +
        " .infoRedItalic { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-style:italic; }" +
        " .infoRedStrong { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-size:115%;}" +
        " .infoBlueStrong { color:#0000FF; vertical-align:top; margin-right:6dp; font-weight:bold; }" +
        " table.visitheading {border:1px solid black; width:100%; }" +
        " div.question {font-size:85%; font-weight:bold;}  div.answer {font-size:85%; font-style:italic; margin-left:1em; margin-bottom:1em; } div.cls {color:#000060; font-weight:bold; margin-top:1em;} div.barbox {border:1px solid black; text-align:left; height:6px; width:100%;} div.barbox div {background-color:#0000AA; height:6px; border-style: none;}" +
        " .indentleft {margin-left:1em; }" +
        " .row0 {}" +
        " .row1 { background-color:#FFFFD7; }" +
        " .rptTitle { font:bold 15pt arial; background-color:#eee; text-align:center; margin-bottom:1em; }" +
        " .rptTitle2 { font-size:13pt; font-weight:bold; }" +
        " .rptTitleNoBgColor {font:bold 15pt arial;   text-align:center; }" +
        " .rptTitleSubHeading { color:#616161; font-size:13pt; font-weight:bold; }" +
        " .rptTitleSubHeading2 { font-size:13pt; font-weight:bold; }" +
        " .title { font:bold 15pt arial; color:navy; margin-bottom:1em; } " +
        " .titleCentered { font:bold 15pt arial; color:navy; text-align:center; margin-bottom:1em; } " +
        " .sectionHeading { color:navy; font-weight:bold; font-size:115%; } " +
        " .sectionHeadingFaded { color:#F7E079; font-weight:bold; font-size:115%; } " +
        " .bodyText { color:black; } " +
        " .italicText { color:black; font-style:italic;} " +
        " .italicTextCenter { color:black; font-style:italic; text-align:center;} " +
        " .boldItalicText { color:black; font-style:italic; font-weight:bold;} " +
        " .copyRight { color:black; text-align:center;} " +
        " table.selectable tr td{padding-top:0.75em; padding-bottom:0.75em; vertical-align:middle; }" +
        " .linkstyleeditdetails { text-decoration:none; color:red }" +
        " a.linkstyleeditdetails:before { content: \"[\" }" +
        " a.linkstyleeditdetails:after { content: \"]\" }"+
        " .linkstylebluedetails { text-decoration:none; color:blue }" +
        " a.linkstylebluedetails:before { content: \"[\" }" +
        " a.linkstylebluedetails:after { content: \"]\" }"+
        " .linkstyleyellowdetails { text-decoration:none; color:yellow }" +
        " a.linkstyleyellowdetails:before { content: \"[\" }" +
        " a.linkstyleyellowdetails:after { content: \"]\" }"+
        " .linkstyleblackdetails { text-decoration:none; color:black }" +
        " a.linkstyleblackdetails:before { content: \"[\" }" +
        " a.linkstyleblackdetails:after { content: \"]\" }"+
        " .reportcolumndate { font-size:80%; min-width:3cm; vertical-align:top; }" +
        " .verticalCenterPaddingRight { vertical-align: middle; padding-right:5px; } " +
        " .floatRight { float:right; } " +
        " .paddingLeft { padding-left:8px; } " +        
        "</style>";

    /**
     * Dark counterpart of CSS_STYLE. BODY gets a black background and zero margin, body and italic
     * text classes use #EFEFEF, titles are white and section headings are yellow. It defines fewer
     * classes than CSS_STYLE. It has no .arrow or .arrowToggled rule, no tr.selectable td rule,
     * and no rptTitleNoBgColor or rptTitleSubHeading rules. It also lacks the blue, yellow and
     * black bracketed link styles, reportcolumndate and verticalCenterPaddingRight. HTML that uses
     * those classes renders without their styling under this sheet, so a class added to one sheet
     * needs adding to the other as well.
     */
    public static final String CSS_STYLE_DARK =
    "<style>" +
    "BODY { font:13pt arial; background-color:#000000;margin:0px; }" +
    "TABLE { width:100%; }" +
    "A {text-decoration:none;}"+
    " .selectable { margin-top:2em; margin-bottom:2em; vertical-align:middle; }" +
    " .tinyfont { font-size:75%; }" +
    " .smallfont { font-size:90%; }" +
    " .largefont { font-size:115%; }" +
    " .linkstyleedit { text-decoration:none; color:red; }" +
    " .linkstyleeditLarge { text-decoration:none; color:red; font-size:115%; }" +
    " .linkstyleeditSmall { text-decoration:none; color:red; font-size:90%; }" +
    " .section {font-size:115%; font-weight:bold; text-align:left; }" +
    " .infotitle { vertical-align:top; margin-right:6dp; color:#7F7F9F }" +
    " .infotitleSelected { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F }" +
    " .infotitleStrong { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F }" +
    " .infoStrong { vertical-align:top; margin-right:6dp; font-weight:bold; }" +
    " .info { vertical-align:top; }" +
    " .infoRed { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; }" +
    " .infoRedItalic { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-style:italic; }" +
    " .infoRedStrong { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-size:115%;}" +
    " .infoBlueStrong { color:#0000FF; vertical-align:top; margin-right:6dp; font-weight:bold; }" +
    " table.visitheading {border:1px solid black; width:100%; }" +
    " div.question {font-size:85%; font-weight:bold;}  div.answer {font-size:85%; font-style:italic; margin-left:1em; margin-bottom:1em; } div.cls {color:#000060; font-weight:bold; margin-top:1em;} div.barbox {border:1px solid black; text-align:left; height:6px; width:100%;} div.barbox div {background-color:#0000AA; height:6px; border-style: none;}" +
    " .indentleft {margin-left:1em; }" +
    " .row0 {}" +
    " .row1 { background-color:#FFFFD7; }" +
    " .rptTitle { font:bold 15pt arial; background-color:#eee; text-align:center; margin-bottom:1em; }" +
    " .rptTitle2 { font-size:13pt; font-weight:bold; }" +
    " .title { font:bold 15pt arial; color:white; margin-bottom:1em; } " +
    " .titleCentered { font:bold 15pt arial; color:white; text-align:center; margin-bottom:1em; } " +
    " .sectionHeading { color:yellow; font-weight:bold; font-size:115%; } " +
    " .sectionHeadingFaded { color:#F7E079; font-weight:bold; font-size:115%; } " +
    " .bodyText { color:#EFEFEF; } " +
    " .italicText { color:#EFEFEF; font-style:italic;} " +
    " .italicTextCenter { color:#EFEFEF; font-style:italic; text-align:center;} " +
    " .boldItalicText { color:#EFEFEF; font-style:italic; font-weight:bold;} " +
    " .copyRight { color:#EFEFEF; text-align:center;} " +
    " table.selectable tr td{padding-top:0.75em; padding-bottom:0.75em; vertical-align:middle; }" +
    " .linkstyleeditdetails { text-decoration:none; color:red }" +
    " a.linkstyleeditdetails:before { content: \"[\" }" +
    " a.linkstyleeditdetails:after { content: \"]\" }"+
    " .floatRight { float:right; } " +
    " .paddingLeft { padding-left:8px; } " +    
    "</style>";
}
