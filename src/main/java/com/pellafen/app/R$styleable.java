/*
 * Maps each custom view's XML attributes to slots so the view can read its settings from a layout.
 * Each int array lists the attribute resource IDs one view type accepts; a view passes that array
 * to Context.obtainStyledAttributes and gets back a TypedArray whose slots follow the same order.
 * The int fields named Prefix_attribute are the slot numbers for that TypedArray, so an index is
 * only meaningful together with the array of the same prefix. The TypedArray has to be obtained
 * before any slot is read.
 */
package com.pellafen.app;

public final class R$styleable {
    /**
     * Index 0 is reused by many groups (DateHourView, DateTimeInputLayout, DateWheelInputLayout
     * and others each have an attribute at 0), so using an index with an array of another prefix
     * reads whatever attribute sits at that slot, or falls outside the array.
     */
    public static int DateHourView_date_hour_inverse = 0;
    public static int DateHourView_datehourview_style = 1;
    public static int DateTimeInputLayout_datetimeinput_style = 0;
    public static int DateWheelInputLayout_unkown_date = 0;
    /**
     * Indices 0 to 2 line up with the three ExpandableChoiceLayout entries, and the slots follow
     * the attribute names in alphabetical order: choicedrawable, choicevalue, hideclearicon.
     */
    public static int ExpandableChoiceLayout_choicedrawable = 0;
    public static int ExpandableChoiceLayout_choicevalue = 1;
    public static int ExpandableChoiceLayout_hideclearicon = 2;
    public static int MaskableLayout_anti_aliasing = 0;
    public static int MaskableLayout_mask = 1;
    public static int MaskableLayout_porterduffxfermode = 2;
    public static int MemberBaseView_memberbaseview_style = 0;
    public static int MemberView_memberview_inverse = 0;
    public static int MemberView_memberview_style = 1;
    public static int OutingBasePreview_applyalpha = 0;
    public static int OutingBasePreview_hideifnecessary = 1;
    public static int OutingBasePreview_outingview_style = 2;
    public static int PersosInfosTextView_infoshint = 0;
    public static int RightNavigationButton_state_verification_failed = 0;
    /**
     * RoundKornerFrameLayout has five indices, 0 to 4, for five array entries; corner_radius sits
     * at 2, between the bottom and top corners, because the slots follow name order rather than
     * the position of the corners on screen.
     */
    public static int RoundKornerFrameLayout_bottom_left_corner_radius = 0;
    public static int RoundKornerFrameLayout_bottom_right_corner_radius = 1;
    public static int RoundKornerFrameLayout_corner_radius = 2;
    public static int RoundKornerFrameLayout_top_left_corner_radius = 3;
    public static int RoundKornerFrameLayout_top_right_corner_radius = 4;
    /**
     * SingleDateAndTimePicker indices run 0 to 14, matching its 15-entry array, so
     * picker_visibleItemCount at 14 reads the last slot.
     */
    public static int SingleDateAndTimePicker_picker_curved = 0;
    public static int SingleDateAndTimePicker_picker_cyclic = 1;
    public static int SingleDateAndTimePicker_picker_displayDays = 2;
    public static int SingleDateAndTimePicker_picker_displayHours = 3;
    public static int SingleDateAndTimePicker_picker_displayMinutes = 4;
    public static int SingleDateAndTimePicker_picker_displayMonth = 5;
    public static int SingleDateAndTimePicker_picker_displayYears = 6;
    public static int SingleDateAndTimePicker_picker_mustBeOnFuture = 7;
    public static int SingleDateAndTimePicker_picker_selectedTextColor = 8;
    public static int SingleDateAndTimePicker_picker_selectorColor = 9;
    public static int SingleDateAndTimePicker_picker_selectorHeight = 10;
    public static int SingleDateAndTimePicker_picker_textColor = 11;
    public static int SingleDateAndTimePicker_picker_textSize = 12;
    public static int SingleDateAndTimePicker_picker_todayText = 13;
    public static int SingleDateAndTimePicker_picker_visibleItemCount = 14;
    /**
     * SmartTabLayout2 has 30 indices, 0 to 29, against a 30-entry array; adding or removing one
     * attribute shifts every later index, so the fields and the array have to change together.
     */
    public static int SmartTabLayout2_stl_clickable = 0;
    public static int SmartTabLayout2_stl_customTabTextLayoutId = 1;
    public static int SmartTabLayout2_stl_customTabTextViewId = 2;
    public static int SmartTabLayout2_stl_defaultTabBackground = 3;
    public static int SmartTabLayout2_stl_defaultTabTextAllCaps = 4;
    public static int SmartTabLayout2_stl_defaultTabTextColor = 5;
    public static int SmartTabLayout2_stl_defaultTabTextHorizontalPadding = 6;
    public static int SmartTabLayout2_stl_defaultTabTextMinWidth = 7;
    public static int SmartTabLayout2_stl_defaultTabTextSize = 8;
    public static int SmartTabLayout2_stl_distributeEvenly = 9;
    public static int SmartTabLayout2_stl_dividerColor = 10;
    public static int SmartTabLayout2_stl_dividerColors = 11;
    public static int SmartTabLayout2_stl_dividerThickness = 12;
    public static int SmartTabLayout2_stl_drawDecorationAfterTab = 13;
    public static int SmartTabLayout2_stl_indicatorAlwaysInCenter = 14;
    public static int SmartTabLayout2_stl_indicatorColor = 15;
    public static int SmartTabLayout2_stl_indicatorColors = 16;
    public static int SmartTabLayout2_stl_indicatorCornerRadius = 17;
    public static int SmartTabLayout2_stl_indicatorGravity = 18;
    public static int SmartTabLayout2_stl_indicatorInFront = 19;
    public static int SmartTabLayout2_stl_indicatorInterpolation = 20;
    public static int SmartTabLayout2_stl_indicatorThickness = 21;
    public static int SmartTabLayout2_stl_indicatorWidth = 22;
    public static int SmartTabLayout2_stl_indicatorWithoutPadding = 23;
    public static int SmartTabLayout2_stl_overlineColor = 24;
    public static int SmartTabLayout2_stl_overlineThickness = 25;
    public static int SmartTabLayout2_stl_tabTextStyle = 26;
    public static int SmartTabLayout2_stl_titleOffset = 27;
    public static int SmartTabLayout2_stl_underlineColor = 28;
    public static int SmartTabLayout2_stl_underlineThickness = 29;
    /**
     * StepperLayoutTheme is a separate group whose indices 0 to 17 point into its own 18-entry
     * array; its slots are not interchangeable with the StepperLayout slots below.
     */
    public static int StepperLayoutTheme_ms_backNavigationButtonStyle = 0;
    public static int StepperLayoutTheme_ms_bottomNavigationStyle = 1;
    public static int StepperLayoutTheme_ms_colorableProgressBarStyle = 2;
    public static int StepperLayoutTheme_ms_completeNavigationButtonStyle = 3;
    public static int StepperLayoutTheme_ms_nextNavigationButtonStyle = 4;
    public static int StepperLayoutTheme_ms_stepPagerOverlayStyle = 5;
    public static int StepperLayoutTheme_ms_stepPagerProgressBarStyle = 6;
    public static int StepperLayoutTheme_ms_stepTabContainerStyle = 7;
    public static int StepperLayoutTheme_ms_stepTabDividerStyle = 8;
    public static int StepperLayoutTheme_ms_stepTabDoneIndicatorStyle = 9;
    public static int StepperLayoutTheme_ms_stepTabIconBackgroundStyle = 10;
    public static int StepperLayoutTheme_ms_stepTabNumberStyle = 11;
    public static int StepperLayoutTheme_ms_stepTabSubtitleStyle = 12;
    public static int StepperLayoutTheme_ms_stepTabTitleStyle = 13;
    public static int StepperLayoutTheme_ms_stepTabsInnerContainerStyle = 14;
    public static int StepperLayoutTheme_ms_stepTabsProgressMessageStyle = 15;
    public static int StepperLayoutTheme_ms_stepTabsScrollViewStyle = 16;
    public static int StepperLayoutTheme_ms_tabsContainerStyle = 17;
    /**
     * Worked example: StepperLayout_ms_stepperType is 24, so after obtainStyledAttributes with the
     * StepperLayout array, slot 24 of the TypedArray holds the value for the 25th ID in that
     * array, 2130969605.
     */
    public static int StepperLayout_ms_activeStepColor = 0;
    public static int StepperLayout_ms_backButtonBackground = 1;
    public static int StepperLayout_ms_backButtonColor = 2;
    public static int StepperLayout_ms_backButtonText = 3;
    public static int StepperLayout_ms_bottomNavigationBackground = 4;
    public static int StepperLayout_ms_completeButtonBackground = 5;
    public static int StepperLayout_ms_completeButtonColor = 6;
    public static int StepperLayout_ms_completeButtonText = 7;
    public static int StepperLayout_ms_errorColor = 8;
    public static int StepperLayout_ms_inactiveStepColor = 9;
    public static int StepperLayout_ms_nextButtonBackground = 10;
    public static int StepperLayout_ms_nextButtonColor = 11;
    public static int StepperLayout_ms_nextButtonText = 12;
    public static int StepperLayout_ms_showBackButtonOnFirstStep = 13;
    public static int StepperLayout_ms_showBottomNavigation = 14;
    public static int StepperLayout_ms_showErrorMessageEnabled = 15;
    public static int StepperLayout_ms_showErrorState = 16;
    public static int StepperLayout_ms_showErrorStateEnabled = 17;
    public static int StepperLayout_ms_showErrorStateOnBack = 18;
    public static int StepperLayout_ms_showErrorStateOnBackEnabled = 19;
    public static int StepperLayout_ms_stepperFeedbackType = 20;
    public static int StepperLayout_ms_stepperFeedback_contentFadeAlpha = 21;
    public static int StepperLayout_ms_stepperFeedback_contentOverlayBackground = 22;
    public static int StepperLayout_ms_stepperLayoutTheme = 23;
    public static int StepperLayout_ms_stepperType = 24;
    public static int StepperLayout_ms_tabNavigationEnabled = 25;
    public static int StepperLayout_ms_tabStepDividerWidth = 26;
    /**
     * WheelPicker indices 0 to 18 cover its 19-entry array; wheel_curtain and wheel_curtain_color
     * sit at 1 and 2 because a name sorts before any longer name that extends it.
     */
    public static int WheelPicker_wheel_atmospheric = 0;
    public static int WheelPicker_wheel_curtain = 1;
    public static int WheelPicker_wheel_curtain_color = 2;
    public static int WheelPicker_wheel_curved = 3;
    public static int WheelPicker_wheel_cyclic = 4;
    public static int WheelPicker_wheel_data = 5;
    public static int WheelPicker_wheel_indicator = 6;
    public static int WheelPicker_wheel_indicator_color = 7;
    public static int WheelPicker_wheel_indicator_size = 8;
    public static int WheelPicker_wheel_item_align = 9;
    public static int WheelPicker_wheel_item_space = 10;
    public static int WheelPicker_wheel_item_text_color = 11;
    public static int WheelPicker_wheel_item_text_size = 12;
    public static int WheelPicker_wheel_maximum_width_text = 13;
    public static int WheelPicker_wheel_maximum_width_text_position = 14;
    public static int WheelPicker_wheel_same_width = 15;
    public static int WheelPicker_wheel_selected_item_position = 16;
    public static int WheelPicker_wheel_selected_item_text_color = 17;
    public static int WheelPicker_wheel_visible_item_count = 18;
    /**
     * The ucrop_ fields form two separate groups, AspectRatioTextView with indices 0 to 2 and
     * UCropView with indices 0 to 12, each tied to its own array further down.
     */
    public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_title = 0;
    public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_x = 1;
    public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_y = 2;
    public static int ucrop_UCropView_ucrop_aspect_ratio_x = 0;
    public static int ucrop_UCropView_ucrop_aspect_ratio_y = 1;
    public static int ucrop_UCropView_ucrop_circle_dimmed_layer = 2;
    public static int ucrop_UCropView_ucrop_dimmed_color = 3;
    public static int ucrop_UCropView_ucrop_frame_color = 4;
    public static int ucrop_UCropView_ucrop_frame_stroke_size = 5;
    public static int ucrop_UCropView_ucrop_grid_color = 6;
    public static int ucrop_UCropView_ucrop_grid_column_count = 7;
    public static int ucrop_UCropView_ucrop_grid_row_count = 8;
    public static int ucrop_UCropView_ucrop_grid_stroke_size = 9;
    public static int ucrop_UCropView_ucrop_show_frame = 10;
    public static int ucrop_UCropView_ucrop_show_grid = 11;
    public static int ucrop_UCropView_ucrop_show_oval_crop_frame = 12;
    /**
     * Each array lists its attribute IDs in ascending numeric order, and the position of each ID
     * equals the index field with the same prefix; reordering or inserting entries without
     * renumbering those indices would make every later read return another attribute's value.
     */
    public static int[] DateHourView = new int[]{2130968984, 2130968985};
    public static int[] DateTimeInputLayout = new int[]{2130968986};
    public static int[] DateWheelInputLayout = new int[]{2130970143};
    /**
     * The three IDs here are not consecutive, so an index cannot be worked out by subtracting the
     * first ID from another; only the position in this array counts.
     */
    public static int[] ExpandableChoiceLayout = new int[]{2130968821, 2130968822, 2130969215};
    public static int[] MaskableLayout = new int[]{2130968651, 2130969438, 2130969693};
    public static int[] MemberBaseView = new int[]{2130969497};
    public static int[] MemberView = new int[]{2130969498, 2130969499};
    public static int[] OutingBasePreview = new int[]{2130968654, 2130969216, 2130969634};
    public static int[] PersosInfosTextView = new int[]{2130969254};
    public static int[] RightNavigationButton = new int[]{2130969858};
    public static int[] RoundKornerFrameLayout = new int[]{2130968726, 2130968727, 2130968959, 2130970075, 2130970076};
    /**
     * These 15 IDs happen to be consecutive, but code still reads them through the
     * SingleDateAndTimePicker index fields, which is what keeps it correct if the IDs ever change.
     */
    public static int[] SingleDateAndTimePicker = new int[]{2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676};
    public static int[] SmartTabLayout2 = new int[]{2130969863, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969869, 2130969870, 2130969871, 2130969872, 2130969873, 2130969874, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888, 2130969889, 2130969890, 2130969891, 2130969892};
    /**
     * The 27 StepperLayout IDs skip values that appear in the StepperLayoutTheme array, such as
     * 2130969567, so the two groups interleave by ID while each array is read on its own.
     */
    public static int[] StepperLayout = new int[]{2130969563, 2130969564, 2130969565, 2130969566, 2130969568, 2130969571, 2130969572, 2130969573, 2130969575, 2130969576, 2130969577, 2130969578, 2130969579, 2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969600, 2130969601, 2130969602, 2130969603, 2130969605, 2130969606, 2130969607};
    public static int[] StepperLayoutTheme = new int[]{2130969567, 2130969569, 2130969570, 2130969574, 2130969580, 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969608};
    public static int[] WheelPicker = new int[]{2130970169, 2130970170, 2130970171, 2130970172, 2130970173, 2130970174, 2130970175, 2130970176, 2130970177, 2130970178, 2130970179, 2130970180, 2130970181, 2130970182, 2130970183, 2130970184, 2130970185, 2130970186, 2130970187};
    public static int[] ucrop_AspectRatioTextView = new int[]{2130970119, 2130970120, 2130970121};
    /**
     * ucrop_UCropView has 13 entries for indices 0 to 12, so ucrop_show_oval_crop_frame at 12
     * reads the last slot.
     */
    public static int[] ucrop_UCropView = new int[]{2130970122, 2130970123, 2130970124, 2130970125, 2130970126, 2130970127, 2130970128, 2130970129, 2130970130, 2130970131, 2130970132, 2130970133, 2130970134};
}
