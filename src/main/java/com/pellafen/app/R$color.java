/*
 * Maps color resource names to int ids for Android's resource lookup, which returns the actual
 * ARGB value; the ids are not colors themselves. Every field shares the 0x7f06 prefix. Ids rise
 * with the name in character-code order within each of two runs: black_20 through white, then
 * pellafen_accent through pellafen_white. The second run continues straight from white's
 * 0x7f06053f at 0x7f060540. Several families reuse a hue or role name under different prefixes, so
 * the prefix decides which resource is read.
 */
package com.pellafen.app;

public final class R$color {
    /**
     * After 0x7f060033 the next id is btn_nextstep_color at 0x7f06003e, so neighbouring names need
     * not have neighbouring ids.
     */
    public static int black_20 = 0x7f060033;
    public static int btn_nextstep_color = 0x7f06003e;
    /**
     * colorAccent, colorPrimary and their Dark and Light forms are separate ids from
     * pellafen_accent and pellafen_primary in the second run. colorPrimaryLightLight follows
     * colorPrimaryLight because a longer name with the same start sorts after it.
     */
    public static int colorAccent = 0x7f060054;
    public static int colorAccentDark = 0x7f060055;
    public static int colorAccentLight = 0x7f060056;
    public static int colorPrimary = 0x7f060057;
    public static int colorPrimaryDark = 0x7f060058;
    public static int colorPrimaryLight = 0x7f060059;
    public static int colorPrimaryLightLight = 0x7f06005a;
    public static int dark_transparent = 0x7f060068;
    public static int grey_1 = 0x7f0600ad;
    public static int ic_launcher_background = 0x7f0600b0;
    public static int light_transparent = 0x7f0600b2;
    /**
     * material_color_ is one gap-free run of 77 ids over 17 hues, 0x7f060269 to 0x7f0602b5. Shades
     * 100, 400, 600 and 900 exist for every hue. 300 exists only for amber, cyan, grey and red;
     * 500 only for green, grey, orange and red; 50 only for teal. There is no black hue, so a
     * built name such as material_color_black_400 matches no field here.
     */
    public static int material_color_amber_100 = 0x7f060269;
    public static int material_color_amber_300 = 0x7f06026a;
    public static int material_color_amber_400 = 0x7f06026b;
    public static int material_color_amber_600 = 0x7f06026c;
    public static int material_color_amber_900 = 0x7f06026d;
    public static int material_color_blue_100 = 0x7f06026e;
    public static int material_color_blue_400 = 0x7f06026f;
    public static int material_color_blue_600 = 0x7f060270;
    public static int material_color_blue_900 = 0x7f060271;
    public static int material_color_blue_grey_100 = 0x7f060272;
    public static int material_color_blue_grey_400 = 0x7f060273;
    public static int material_color_blue_grey_600 = 0x7f060274;
    public static int material_color_blue_grey_900 = 0x7f060275;
    public static int material_color_brown_100 = 0x7f060276;
    public static int material_color_brown_400 = 0x7f060277;
    public static int material_color_brown_600 = 0x7f060278;
    public static int material_color_brown_900 = 0x7f060279;
    public static int material_color_cyan_100 = 0x7f06027a;
    public static int material_color_cyan_300 = 0x7f06027b;
    public static int material_color_cyan_400 = 0x7f06027c;
    public static int material_color_cyan_600 = 0x7f06027d;
    public static int material_color_cyan_900 = 0x7f06027e;
    public static int material_color_deep_purple_100 = 0x7f06027f;
    public static int material_color_deep_purple_400 = 0x7f060280;
    public static int material_color_deep_purple_600 = 0x7f060281;
    public static int material_color_deep_purple_900 = 0x7f060282;
    public static int material_color_green_100 = 0x7f060283;
    public static int material_color_green_400 = 0x7f060284;
    public static int material_color_green_500 = 0x7f060285;
    public static int material_color_green_600 = 0x7f060286;
    public static int material_color_green_900 = 0x7f060287;
    public static int material_color_grey_100 = 0x7f060288;
    public static int material_color_grey_300 = 0x7f060289;
    public static int material_color_grey_400 = 0x7f06028a;
    public static int material_color_grey_500 = 0x7f06028b;
    public static int material_color_grey_600 = 0x7f06028c;
    public static int material_color_grey_900 = 0x7f06028d;
    public static int material_color_indigo_100 = 0x7f06028e;
    public static int material_color_indigo_400 = 0x7f06028f;
    public static int material_color_indigo_600 = 0x7f060290;
    public static int material_color_indigo_900 = 0x7f060291;
    public static int material_color_light_blue_100 = 0x7f060292;
    public static int material_color_light_blue_400 = 0x7f060293;
    public static int material_color_light_blue_600 = 0x7f060294;
    public static int material_color_light_blue_900 = 0x7f060295;
    public static int material_color_light_green_100 = 0x7f060296;
    public static int material_color_light_green_400 = 0x7f060297;
    public static int material_color_light_green_600 = 0x7f060298;
    public static int material_color_light_green_900 = 0x7f060299;
    public static int material_color_lime_100 = 0x7f06029a;
    public static int material_color_lime_400 = 0x7f06029b;
    public static int material_color_lime_600 = 0x7f06029c;
    public static int material_color_lime_900 = 0x7f06029d;
    public static int material_color_orange_100 = 0x7f06029e;
    public static int material_color_orange_400 = 0x7f06029f;
    public static int material_color_orange_500 = 0x7f0602a0;
    public static int material_color_orange_600 = 0x7f0602a1;
    public static int material_color_orange_900 = 0x7f0602a2;
    public static int material_color_pink_100 = 0x7f0602a3;
    public static int material_color_pink_400 = 0x7f0602a4;
    public static int material_color_pink_600 = 0x7f0602a5;
    public static int material_color_pink_900 = 0x7f0602a6;
    public static int material_color_purple_100 = 0x7f0602a7;
    public static int material_color_purple_400 = 0x7f0602a8;
    public static int material_color_purple_600 = 0x7f0602a9;
    public static int material_color_purple_900 = 0x7f0602aa;
    public static int material_color_red_100 = 0x7f0602ab;
    public static int material_color_red_300 = 0x7f0602ac;
    public static int material_color_red_400 = 0x7f0602ad;
    public static int material_color_red_500 = 0x7f0602ae;
    public static int material_color_red_600 = 0x7f0602af;
    public static int material_color_red_900 = 0x7f0602b0;
    public static int material_color_teal_100 = 0x7f0602b1;
    public static int material_color_teal_400 = 0x7f0602b2;
    /**
     * Shade suffixes sort as text, not numbers. teal_50 (0x7f0602b3) lands between teal_400 and
     * teal_600, since '5' follows '4' and precedes '6'.
     */
    public static int material_color_teal_50 = 0x7f0602b3;
    public static int material_color_teal_600 = 0x7f0602b4;
    public static int material_color_teal_900 = 0x7f0602b5;
    /**
     * This id, 0x7f060352, is far past the end of the material_color_ run at 0x7f0602b5. Its name
     * sorts after every material_color_ name because 't' follows 'c'.
     */
    public static int material_text_color_white_text = 0x7f060352;
    /**
     * The ms_ colors run gap-free from 0x7f060358 to ms_white_54_opacity at 0x7f060365. ms_black
     * is a different id from ucrop_color_black, pellafen_black and pellafen_member_black.
     */
    public static int ms_black = 0x7f060358;
    public static int ms_black_38_opacity = 0x7f060359;
    public static int ms_black_87_opacity = 0x7f06035a;
    public static int ms_bottomNavigationBackgroundColor = 0x7f06035b;
    public static int ms_bottomNavigationButtonTextColor = 0x7f06035c;
    public static int ms_defaultButtonBackgroundColor = 0x7f06035d;
    public static int ms_defaultContentOverlayColor = 0x7f06035e;
    /**
     * This is a color id and shares its name with the attribute R$attr.ms_errorColor (0x7f0403e7).
     * A color lookup needs this one; a theme or styled-attribute lookup needs the attribute.
     */
    public static int ms_errorColor = 0x7f06035f;
    public static int ms_material_blue_500 = 0x7f060360;
    public static int ms_material_grey_400 = 0x7f060361;
    public static int ms_selectedColor = 0x7f060362;
    public static int ms_unselectedColor = 0x7f060363;
    public static int ms_white = 0x7f060364;
    public static int ms_white_54_opacity = 0x7f060365;
    public static int selector_textview_filter = 0x7f060519;
    public static int tint_selector = 0x7f060520;
    public static int transparent_primary_dark = 0x7f060523;
    /**
     * The ucrop_ colors are gap-free from 0x7f060524 to ucrop_scale_text_view_selector at
     * 0x7f06053c, right after transparent_primary_dark at 0x7f060523.
     */
    public static int ucrop_color_active_aspect_ratio = 0x7f060524;
    public static int ucrop_color_active_controls_color = 0x7f060525;
    public static int ucrop_color_black = 0x7f060526;
    public static int ucrop_color_blaze_orange = 0x7f060527;
    public static int ucrop_color_crop_background = 0x7f060528;
    public static int ucrop_color_default_crop_frame = 0x7f060529;
    public static int ucrop_color_default_crop_grid = 0x7f06052a;
    public static int ucrop_color_default_dimmed = 0x7f06052b;
    public static int ucrop_color_default_logo = 0x7f06052c;
    public static int ucrop_color_ebony_clay = 0x7f06052d;
    public static int ucrop_color_heather = 0x7f06052e;
    public static int ucrop_color_inactive_aspect_ratio = 0x7f06052f;
    public static int ucrop_color_inactive_controls_color = 0x7f060530;
    public static int ucrop_color_progress_wheel_line = 0x7f060531;
    public static int ucrop_color_statusbar = 0x7f060532;
    public static int ucrop_color_toolbar = 0x7f060533;
    public static int ucrop_color_toolbar_widget = 0x7f060534;
    public static int ucrop_color_white = 0x7f060535;
    public static int ucrop_color_widget = 0x7f060536;
    public static int ucrop_color_widget_active = 0x7f060537;
    public static int ucrop_color_widget_background = 0x7f060538;
    public static int ucrop_color_widget_rotate_angle = 0x7f060539;
    public static int ucrop_color_widget_rotate_mid_line = 0x7f06053a;
    public static int ucrop_color_widget_text = 0x7f06053b;
    public static int ucrop_scale_text_view_selector = 0x7f06053c;
    /**
     * white is 0x7f06053f, three past the last ucrop_ id, and the pellafen_ run starts at the next
     * id. pellafen_white is a separate id, 0x7f060593.
     */
    public static int white = 0x7f06053f;
    /**
     * pellafen_amber through pellafen_teal reuse all eighteen member hue names without a suffix. They
     * are separate ids from the pellafen_member_ entries of the same hue.
     */
    public static int pellafen_accent = 0x7f060540;
    /**
     * The unsuffixed hues share the run with role names such as background and comment_detail. For
     * example, pellafen_amber (0x7f060541) and pellafen_black (0x7f060543) are two apart.
     */
    public static int pellafen_amber = 0x7f060541;
    public static int pellafen_background = 0x7f060542;
    public static int pellafen_black = 0x7f060543;
    public static int pellafen_blue = 0x7f060544;
    public static int pellafen_blue_grey = 0x7f060545;
    public static int pellafen_brown = 0x7f060546;
    public static int pellafen_comment_detail = 0x7f060547;
    public static int pellafen_cyan = 0x7f060548;
    public static int pellafen_deep_purple = 0x7f060549;
    public static int pellafen_green = 0x7f06054a;
    public static int pellafen_grey = 0x7f06054b;
    public static int pellafen_indigo = 0x7f06054c;
    public static int pellafen_light_blue = 0x7f06054d;
    public static int pellafen_light_green = 0x7f06054e;
    public static int pellafen_lime = 0x7f06054f;
    /**
     * Each of the eighteen hues has a base, a _dark and a _light entry. Because ids follow name
     * order, the three are not at fixed offsets. pellafen_member_amber is 0x7f060550, with _dark and
     * _light at +1 and +2. pellafen_member_blue is 0x7f060556, with _dark at 0x7f060557 but _light
     * at 0x7f06055b, because the three blue_grey entries sort in between. Look up each variant by
     * its own field or by name, never by offset.
     */
    public static int pellafen_member_amber = 0x7f060550;
    public static int pellafen_member_amber_dark = 0x7f060551;
    public static int pellafen_member_amber_light = 0x7f060552;
    public static int pellafen_member_black = 0x7f060553;
    public static int pellafen_member_black_dark = 0x7f060554;
    public static int pellafen_member_black_light = 0x7f060555;
    public static int pellafen_member_blue = 0x7f060556;
    public static int pellafen_member_blue_dark = 0x7f060557;
    public static int pellafen_member_blue_grey = 0x7f060558;
    public static int pellafen_member_blue_grey_dark = 0x7f060559;
    public static int pellafen_member_blue_grey_light = 0x7f06055a;
    public static int pellafen_member_blue_light = 0x7f06055b;
    public static int pellafen_member_brown = 0x7f06055c;
    public static int pellafen_member_brown_dark = 0x7f06055d;
    public static int pellafen_member_brown_light = 0x7f06055e;
    public static int pellafen_member_cyan = 0x7f06055f;
    public static int pellafen_member_cyan_dark = 0x7f060560;
    public static int pellafen_member_cyan_light = 0x7f060561;
    public static int pellafen_member_deep_purple = 0x7f060562;
    public static int pellafen_member_deep_purple_dark = 0x7f060563;
    public static int pellafen_member_deep_purple_light = 0x7f060564;
    public static int pellafen_member_green = 0x7f060565;
    public static int pellafen_member_green_dark = 0x7f060566;
    public static int pellafen_member_green_light = 0x7f060567;
    public static int pellafen_member_grey = 0x7f060568;
    public static int pellafen_member_grey_dark = 0x7f060569;
    public static int pellafen_member_grey_light = 0x7f06056a;
    public static int pellafen_member_indigo = 0x7f06056b;
    public static int pellafen_member_indigo_dark = 0x7f06056c;
    public static int pellafen_member_indigo_light = 0x7f06056d;
    public static int pellafen_member_light_blue = 0x7f06056e;
    public static int pellafen_member_light_blue_dark = 0x7f06056f;
    public static int pellafen_member_light_blue_light = 0x7f060570;
    public static int pellafen_member_light_green = 0x7f060571;
    public static int pellafen_member_light_green_dark = 0x7f060572;
    public static int pellafen_member_light_green_light = 0x7f060573;
    public static int pellafen_member_lime = 0x7f060574;
    public static int pellafen_member_lime_dark = 0x7f060575;
    public static int pellafen_member_lime_light = 0x7f060576;
    public static int pellafen_member_orange = 0x7f060577;
    public static int pellafen_member_orange_dark = 0x7f060578;
    public static int pellafen_member_orange_light = 0x7f060579;
    public static int pellafen_member_pink = 0x7f06057a;
    public static int pellafen_member_pink_dark = 0x7f06057b;
    public static int pellafen_member_pink_light = 0x7f06057c;
    public static int pellafen_member_purple = 0x7f06057d;
    public static int pellafen_member_purple_dark = 0x7f06057e;
    public static int pellafen_member_purple_light = 0x7f06057f;
    public static int pellafen_member_red = 0x7f060580;
    public static int pellafen_member_red_dark = 0x7f060581;
    public static int pellafen_member_red_light = 0x7f060582;
    public static int pellafen_member_teal = 0x7f060583;
    public static int pellafen_member_teal_dark = 0x7f060584;
    /**
     * pellafen_member_teal_light closes the member block at 0x7f060585, 54 ids (18 hues times
     * three) from its start at 0x7f060550.
     */
    public static int pellafen_member_teal_light = 0x7f060585;
    public static int pellafen_message = 0x7f060586;
    public static int pellafen_opaque = 0x7f060587;
    /**
     * pellafen_orange is 0x7f060588, not the slot after pellafen_lime (0x7f06054f). The 54 member
     * ids plus message and opaque sort in between, so the unsuffixed hues cannot be reached by
     * stepping from lime.
     */
    public static int pellafen_orange = 0x7f060588;
    public static int pellafen_pink = 0x7f060589;
    /**
     * pellafen_primary, pellafen_primary_dark and pellafen_primary_transparent are adjacent,
     * 0x7f06058a to 0x7f06058c. They are separate from colorPrimary, colorPrimaryDark and
     * transparent_primary_dark in the first run.
     */
    public static int pellafen_primary = 0x7f06058a;
    public static int pellafen_primary_dark = 0x7f06058b;
    public static int pellafen_primary_transparent = 0x7f06058c;
    public static int pellafen_purple = 0x7f06058d;
    public static int pellafen_red = 0x7f06058e;
    public static int pellafen_teal = 0x7f06058f;
    /**
     * pellafen_text and pellafen_text_inverted are adjacent because the shorter name sorts first;
     * pellafen_vivid_text sits apart at 0x7f060592.
     */
    public static int pellafen_text = 0x7f060590;
    public static int pellafen_text_inverted = 0x7f060591;
    public static int pellafen_vivid_text = 0x7f060592;
    /**
     * pellafen_white closes the second run, which holds 84 gap-free ids from 0x7f060540 to
     * 0x7f060593.
     */
    public static int pellafen_white = 0x7f060593;
}
