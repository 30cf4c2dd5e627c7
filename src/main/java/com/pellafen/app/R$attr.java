/*
 * Maps theme and layout attribute names to the int ids that styled-attribute lookups match
 * against. Every field shares the 0x7f04 prefix, and the low half rises with the name in
 * character-code order. There are gaps between them, so no id can be computed from another. Names
 * fall into prefix groups such as ms_, picker_, stl_, ucrop_ and wheel_, beside standalone
 * attributes. An id only names an attribute; its value comes from the view's XML attributes or
 * theme at run time.
 */
package com.pellafen.app;

public final class R$attr {
    /**
     * The first entry is 0x7f04004b and the next one, applyalpha, is 0x7f04004e, so consecutive
     * names need not have consecutive ids.
     */
    public static int anti_aliasing = 0x7f04004b;
    public static int applyalpha = 0x7f04004e;
    /**
     * The per-corner radius attributes and corner_radius do not form one block: bottom_left is
     * 0x7f040096, corner_radius 0x7f04017f and top_left 0x7f0405db, each placed by its name.
     */
    public static int bottom_left_corner_radius = 0x7f040096;
    public static int bottom_right_corner_radius = 0x7f040097;
    public static int choicedrawable = 0x7f0400f5;
    public static int choicevalue = 0x7f0400f6;
    public static int corner_radius = 0x7f04017f;
    /**
     * Underscore (0x5f) sorts before lowercase letters, so date_hour_inverse at 0x7f040198 comes
     * before datehourview_style at 0x7f040199.
     */
    public static int date_hour_inverse = 0x7f040198;
    public static int datehourview_style = 0x7f040199;
    public static int datetimeinput_style = 0x7f04019a;
    public static int hideclearicon = 0x7f04027f;
    public static int hideifnecessary = 0x7f040280;
    public static int infoshint = 0x7f0402a6;
    public static int mask = 0x7f04035e;
    public static int memberbaseview_style = 0x7f040399;
    public static int memberview_inverse = 0x7f04039a;
    public static int memberview_style = 0x7f04039b;
    /**
     * The ms_ group is one gap-free run of 46 ids, from 0x7f0403db here to ms_tabsContainerStyle
     * at 0x7f040408.
     */
    public static int ms_activeStepColor = 0x7f0403db;
    public static int ms_backButtonBackground = 0x7f0403dc;
    public static int ms_backButtonColor = 0x7f0403dd;
    public static int ms_backButtonText = 0x7f0403de;
    public static int ms_backNavigationButtonStyle = 0x7f0403df;
    public static int ms_bottomNavigationBackground = 0x7f0403e0;
    public static int ms_bottomNavigationStyle = 0x7f0403e1;
    public static int ms_colorableProgressBarStyle = 0x7f0403e2;
    public static int ms_completeButtonBackground = 0x7f0403e3;
    public static int ms_completeButtonColor = 0x7f0403e4;
    public static int ms_completeButtonText = 0x7f0403e5;
    public static int ms_completeNavigationButtonStyle = 0x7f0403e6;
    /**
     * This attribute id differs from the color resource of the same name, R$color.ms_errorColor at
     * 0x7f06035f. Passing one where the other is expected reads a different resource type, so the
     * owning class decides which ms_errorColor is meant.
     */
    public static int ms_errorColor = 0x7f0403e7;
    public static int ms_inactiveStepColor = 0x7f0403e8;
    public static int ms_nextButtonBackground = 0x7f0403e9;
    public static int ms_nextButtonColor = 0x7f0403ea;
    public static int ms_nextButtonText = 0x7f0403eb;
    public static int ms_nextNavigationButtonStyle = 0x7f0403ec;
    public static int ms_showBackButtonOnFirstStep = 0x7f0403ed;
    public static int ms_showBottomNavigation = 0x7f0403ee;
    public static int ms_showErrorMessageEnabled = 0x7f0403ef;
    /**
     * ms_showErrorState, ms_showErrorStateEnabled and the two OnBack forms are four separate
     * attributes with adjacent ids. Setting one in a style does not set the others.
     */
    public static int ms_showErrorState = 0x7f0403f0;
    public static int ms_showErrorStateEnabled = 0x7f0403f1;
    public static int ms_showErrorStateOnBack = 0x7f0403f2;
    public static int ms_showErrorStateOnBackEnabled = 0x7f0403f3;
    public static int ms_stepPagerOverlayStyle = 0x7f0403f4;
    public static int ms_stepPagerProgressBarStyle = 0x7f0403f5;
    public static int ms_stepTabContainerStyle = 0x7f0403f6;
    public static int ms_stepTabDividerStyle = 0x7f0403f7;
    public static int ms_stepTabDoneIndicatorStyle = 0x7f0403f8;
    public static int ms_stepTabIconBackgroundStyle = 0x7f0403f9;
    public static int ms_stepTabNumberStyle = 0x7f0403fa;
    public static int ms_stepTabSubtitleStyle = 0x7f0403fb;
    public static int ms_stepTabTitleStyle = 0x7f0403fc;
    public static int ms_stepTabsInnerContainerStyle = 0x7f0403fd;
    public static int ms_stepTabsProgressMessageStyle = 0x7f0403fe;
    public static int ms_stepTabsScrollViewStyle = 0x7f0403ff;
    /**
     * Uppercase letters sort before underscore in character order. That puts
     * ms_stepperFeedbackType (0x7f040400) ahead of ms_stepperFeedback_contentFadeAlpha
     * (0x7f040401).
     */
    public static int ms_stepperFeedbackType = 0x7f040400;
    public static int ms_stepperFeedback_contentFadeAlpha = 0x7f040401;
    public static int ms_stepperFeedback_contentOverlayBackground = 0x7f040402;
    public static int ms_stepperLayoutTheme = 0x7f040403;
    public static int ms_stepperStyle = 0x7f040404;
    public static int ms_stepperType = 0x7f040405;
    public static int ms_tabNavigationEnabled = 0x7f040406;
    public static int ms_tabStepDividerWidth = 0x7f040407;
    public static int ms_tabsContainerStyle = 0x7f040408;
    public static int outingview_style = 0x7f040422;
    /**
     * picker_curved and picker_cyclic are distinct ids from wheel_curved and wheel_cyclic
     * (0x7f04063c, 0x7f04063d). A style has to use the prefix that the reading view looks up; the
     * other name has no effect on that view.
     */
    public static int picker_curved = 0x7f04043e;
    public static int picker_cyclic = 0x7f04043f;
    public static int picker_displayDays = 0x7f040440;
    public static int picker_displayHours = 0x7f040441;
    public static int picker_displayMinutes = 0x7f040442;
    public static int picker_displayMonth = 0x7f040443;
    public static int picker_displayYears = 0x7f040444;
    public static int picker_mustBeOnFuture = 0x7f040445;
    public static int picker_selectedTextColor = 0x7f040446;
    public static int picker_selectorColor = 0x7f040447;
    public static int picker_selectorHeight = 0x7f040448;
    public static int picker_textColor = 0x7f040449;
    public static int picker_textSize = 0x7f04044a;
    public static int picker_todayText = 0x7f04044b;
    public static int picker_visibleItemCount = 0x7f04044c;
    public static int porterduffxfermode = 0x7f04045d;
    public static int state_verification_failed = 0x7f040502;
    /**
     * The stl_ group is gap-free from 0x7f040507 to stl_underlineThickness at 0x7f040524, thirty
     * ids.
     */
    public static int stl_clickable = 0x7f040507;
    public static int stl_customTabTextLayoutId = 0x7f040508;
    public static int stl_customTabTextViewId = 0x7f040509;
    public static int stl_defaultTabBackground = 0x7f04050a;
    public static int stl_defaultTabTextAllCaps = 0x7f04050b;
    public static int stl_defaultTabTextColor = 0x7f04050c;
    public static int stl_defaultTabTextHorizontalPadding = 0x7f04050d;
    public static int stl_defaultTabTextMinWidth = 0x7f04050e;
    public static int stl_defaultTabTextSize = 0x7f04050f;
    public static int stl_distributeEvenly = 0x7f040510;
    /**
     * stl_dividerColor and stl_dividerColors (0x7f040512) are two attributes that differ only by
     * the trailing s, as are stl_indicatorColor and stl_indicatorColors. A style sets only the one
     * it spells.
     */
    public static int stl_dividerColor = 0x7f040511;
    public static int stl_dividerColors = 0x7f040512;
    public static int stl_dividerThickness = 0x7f040513;
    public static int stl_drawDecorationAfterTab = 0x7f040514;
    public static int stl_indicatorAlwaysInCenter = 0x7f040515;
    public static int stl_indicatorColor = 0x7f040516;
    public static int stl_indicatorColors = 0x7f040517;
    public static int stl_indicatorCornerRadius = 0x7f040518;
    public static int stl_indicatorGravity = 0x7f040519;
    public static int stl_indicatorInFront = 0x7f04051a;
    public static int stl_indicatorInterpolation = 0x7f04051b;
    public static int stl_indicatorThickness = 0x7f04051c;
    public static int stl_indicatorWidth = 0x7f04051d;
    public static int stl_indicatorWithoutPadding = 0x7f04051e;
    public static int stl_overlineColor = 0x7f04051f;
    public static int stl_overlineThickness = 0x7f040520;
    public static int stl_tabTextStyle = 0x7f040521;
    public static int stl_titleOffset = 0x7f040522;
    public static int stl_underlineColor = 0x7f040523;
    public static int stl_underlineThickness = 0x7f040524;
    public static int top_left_corner_radius = 0x7f0405db;
    public static int top_right_corner_radius = 0x7f0405dc;
    /**
     * The artv ratio pair and the aspect ratio pair are four separate ids. The artv names sort
     * first because 'r' precedes 's'.
     */
    public static int ucrop_artv_ratio_title = 0x7f040607;
    public static int ucrop_artv_ratio_x = 0x7f040608;
    public static int ucrop_artv_ratio_y = 0x7f040609;
    public static int ucrop_aspect_ratio_x = 0x7f04060a;
    public static int ucrop_aspect_ratio_y = 0x7f04060b;
    public static int ucrop_circle_dimmed_layer = 0x7f04060c;
    public static int ucrop_dimmed_color = 0x7f04060d;
    public static int ucrop_frame_color = 0x7f04060e;
    public static int ucrop_frame_stroke_size = 0x7f04060f;
    public static int ucrop_grid_color = 0x7f040610;
    public static int ucrop_grid_column_count = 0x7f040611;
    public static int ucrop_grid_row_count = 0x7f040612;
    public static int ucrop_grid_stroke_size = 0x7f040613;
    public static int ucrop_show_frame = 0x7f040614;
    public static int ucrop_show_grid = 0x7f040615;
    public static int ucrop_show_oval_crop_frame = 0x7f040616;
    /**
     * The attribute is spelled unkown_date; XML must use this exact name to match this id.
     */
    public static int unkown_date = 0x7f04061f;
    /**
     * The wheel_ group runs gap-free from 0x7f040639 to wheel_visible_item_count at 0x7f04064b and
     * is the last run in the class.
     */
    public static int wheel_atmospheric = 0x7f040639;
    public static int wheel_curtain = 0x7f04063a;
    public static int wheel_curtain_color = 0x7f04063b;
    public static int wheel_curved = 0x7f04063c;
    public static int wheel_cyclic = 0x7f04063d;
    public static int wheel_data = 0x7f04063e;
    public static int wheel_indicator = 0x7f04063f;
    public static int wheel_indicator_color = 0x7f040640;
    public static int wheel_indicator_size = 0x7f040641;
    public static int wheel_item_align = 0x7f040642;
    public static int wheel_item_space = 0x7f040643;
    public static int wheel_item_text_color = 0x7f040644;
    public static int wheel_item_text_size = 0x7f040645;
    public static int wheel_maximum_width_text = 0x7f040646;
    public static int wheel_maximum_width_text_position = 0x7f040647;
    public static int wheel_same_width = 0x7f040648;
    public static int wheel_selected_item_position = 0x7f040649;
    public static int wheel_selected_item_text_color = 0x7f04064a;
    public static int wheel_visible_item_count = 0x7f04064b;
}
