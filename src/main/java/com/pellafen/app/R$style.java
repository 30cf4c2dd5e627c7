/*
 * Holds the integer resource IDs of the app's style and theme resources, one public static field
 * per style, which other code hands to Android APIs that take a style ID instead of naming the
 * style. The class has no methods and keeps no state beyond these values, so nothing depends on
 * call order. Each value is only a lookup key into the packaged resource table and says nothing
 * about what the style contains.
 */
package com.pellafen.app;

public final class R$style {
    /**
     * The fields are not final, so they are not compile-time constants: a switch statement cannot
     * use them as case labels, and any comparison against them reads the field's current value at
     * run time.
     */
    public static int AppTheme = 2132017171;
    public static int AppTheme_ActionBarTheme = 2132017172;
    /**
     * An underscore in a field name stands for a dot in the style's resource name, so this field
     * refers to the style named AppTheme.NoActionBar.
     */
    public static int AppTheme_NoActionBar = 2132017173;
    public static int AppTheme_ToolbarDetailStyle = 2132017174;
    public static int AppTheme_ToolbarStyle = 2132017175;
    public static int AppTheme_WhiteToolBarStyle = 2132017176;
    public static int Base_MSStepTabsContainer = 2132017185;
    public static int CustomBottomSheet = 2132017469;
    public static int CustomBottomSheetDialog = 2132017470;
    public static int CustomBottomSheetDialogTheme = 2132017471;
    public static int CustomBottomSheetStyle = 2132017472;
    public static int CustomShapeAppearanceBottomSheetDialog = 2132017473;
    public static int FabButtonsStyle = 2132017480;
    public static int MSBottomNavigation = 2132017486;
    public static int MSColorableProgressBar = 2132017487;
    public static int MSDefaultStepperLayoutTheme = 2132017488;
    public static int MSNavBarButton = 2132017489;
    public static int MSNavBarButton_Back = 2132017490;
    public static int MSNavBarButton_Complete = 2132017491;
    public static int MSNavBarButton_Next = 2132017492;
    public static int MSStepPagerOverlayStyle = 2132017493;
    public static int MSStepPagerProgressBarStyle = 2132017494;
    public static int MSStepTabContainer = 2132017495;
    public static int MSStepTabDivider = 2132017496;
    public static int MSStepTabDoneIndicator = 2132017497;
    public static int MSStepTabIconBackground = 2132017498;
    public static int MSStepTabNumber = 2132017499;
    public static int MSStepTabSubtitle = 2132017500;
    public static int MSStepTabTitle = 2132017501;
    public static int MSStepTabsContainer = 2132017502;
    public static int MSStepTabsInnerContainer = 2132017503;
    public static int MSStepTabsProgressMessage = 2132017504;
    public static int MSStepTabsScrollView = 2132017505;
    public static int NoActionBarDialog = 2132017526;
    public static int SnackBarError = 2132017657;
    public static int SnackBarValid = 2132017658;
    public static int SnackbarErrorTheme = 2132017659;
    public static int SnackbarValidTheme = 2132017660;
    public static int Theme_App_Starting = 2132017786;
    public static int ToolbarDetailStyleText = 2132018012;
    public static int cardviewStyle = 2132018399;
    public static int circleImageView = 2132018400;
    public static int soloButton = 2132018404;
    public static int soloButton_destructive = 2132018405;
    public static int soloButton_normal = 2132018406;
    public static int ucrop_ImageViewWidgetIcon = 2132018407;
    public static int ucrop_TextViewCropAspectRatio = 2132018408;
    public static int ucrop_TextViewWidget = 2132018409;
    public static int ucrop_TextViewWidgetText = 2132018410;
    public static int ucrop_WrapperIconState = 2132018411;
    public static int ucrop_WrapperRotateButton = 2132018412;
}
