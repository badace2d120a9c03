package com.example.compoundbuttonview;

public final class R {

    public static final class attr {
        public static final int accountAccountActionColor=0x7f0100a6;
        public static final int accountAccountBindColor=0x7f0100a2;
        public static final int accountAccountBindLine=0x7f0100a4;
        public static final int accountAccountBindShadow=0x7f0100a3;
        public static final int accountAccountLogoutColor=0x7f0100a7;
        public static final int accountAccountNameColor=0x7f0100a5;
        public static final int accountCellEnd=0x7f01009e;
        public static final int accountCellHead=0x7f01009d;
        public static final int accountCellMiddle=0x7f01009c;
        public static final int accountCellSole=0x7f01009b;
        public static final int accountItemNameColor=0x7f01009f;
        public static final int accountUserDescColor=0x7f0100a1;
        public static final int accountUserNameColor=0x7f0100a0;
        public static final int actionBarDivider=0x7f01000b;
        public static final int actionBarItemBackground=0x7f01000c;
        public static final int actionBarSize=0x7f01000a;
        public static final int actionBarSplitStyle=0x7f010008;
        public static final int actionBarStyle=0x7f010007;
        public static final int actionBarTabBarStyle=0x7f010004;
        public static final int actionBarTabStyle=0x7f010003;
        public static final int actionBarTabTextStyle=0x7f010005;
        public static final int actionBarWidgetTheme=0x7f010009;
        public static final int actionButtonStyle=0x7f010012;
        public static final int actionDropDownStyle=0x7f010043;
        public static final int actionLayout=0x7f01004a;
        public static final int actionMenuTextAppearance=0x7f01000d;
        public static final int actionMenuTextColor=0x7f01000e;
        public static final int actionModeBackground=0x7f010038;
        public static final int actionModeCloseButtonStyle=0x7f010037;
        public static final int actionModeCloseDrawable=0x7f01003a;
        public static final int actionModeCopyDrawable=0x7f01003c;
        public static final int actionModeCutDrawable=0x7f01003b;
        public static final int actionModeFindDrawable=0x7f010040;
        public static final int actionModePasteDrawable=0x7f01003d;
        public static final int actionModePopupWindowStyle=0x7f010042;
        public static final int actionModeSelectAllDrawable=0x7f01003e;
        public static final int actionModeShareDrawable=0x7f01003f;
        public static final int actionModeSplitBackground=0x7f010039;
        public static final int actionModeStyle=0x7f010036;
        public static final int actionModeWebSearchDrawable=0x7f010041;
        public static final int actionOverflowButtonStyle=0x7f010006;
        public static final int actionProviderClass=0x7f01004c;
        public static final int actionViewClass=0x7f01004b;
        public static final int activityChooserViewStyle=0x7f010068;
        public static final int alignCenter=0x7f010072;
        public static final int allowSingleTap=0x7f0100ab;
        public static final int animateOnClick=0x7f0100ac;
        public static final int background=0x7f01002b;
        public static final int backgroundSplit=0x7f01002d;
        public static final int backgroundStacked=0x7f01002c;
        public static final int background_color=0x7f01006a;
        public static final int behindOffset=0x7f01008f;
        public static final int behindScrollScale=0x7f010091;
        public static final int behindWidth=0x7f010090;
        public static final int bottomOffset=0x7f0100a9;
        public static final int buttonBarButtonStyle=0x7f010014;
        public static final int buttonBarStyle=0x7f010013;
        public static final int columnWidth=0x7f01006c;
        public static final int content=0x7f0100ae;
        public static final int customNavigationLayout=0x7f01002e;
        public static final int diameter=0x7f010076;
        public static final int disableChildrenWhenDisabled=0x7f010050;
        public static final int displayOptions=0x7f010024;
        public static final int divider=0x7f01002a;
        public static final int dividerHorizontal=0x7f010017;
        public static final int dividerPadding=0x7f010052;
        public static final int dividerVertical=0x7f010016;
        public static final int dropDownListViewStyle=0x7f01001d;
        public static final int dropdownListPreferredItemHeight=0x7f010044;
        public static final int expandActivityOverflowButtonDrawable=0x7f010067;
        public static final int fadeDegree=0x7f010097;
        public static final int fadeEnabled=0x7f010096;
        public static final int gfColumnWidth=0x7f010073;
        public static final int gfMinHSpacing=0x7f010075;
        public static final int gfVSpacing=0x7f010074;
        public static final int hSpacing=0x7f010070;
        public static final int handle=0x7f0100ad;
        public static final int height=0x7f010022;
        public static final int homeAsUpIndicator=0x7f01000f;
        public static final int homeLayout=0x7f01002f;
        public static final int icon=0x7f010028;
        public static final int iconifiedByDefault=0x7f010056;
        public static final int indeterminateProgressStyle=0x7f010031;
        public static final int initialActivityCount=0x7f010066;
        public static final int isLightTheme=0x7f010055;
        public static final int itemPadding=0x7f010033;
        public static final int jhSpacing=0x7f01006d;
        public static final int listChoiceBackgroundIndicator=0x7f010048;
        public static final int listPopupWindowStyle=0x7f01001e;
        public static final int listPreferredItemHeight=0x7f010018;
        public static final int listPreferredItemHeightLarge=0x7f01001a;
        public static final int listPreferredItemHeightSmall=0x7f010019;
        public static final int listPreferredItemPaddingLeft=0x7f01001b;
        public static final int listPreferredItemPaddingRight=0x7f01001c;
        public static final int logo=0x7f010029;
        public static final int maxHeight=0x7f01006f;
        public static final int maxWidth=0x7f01006e;
        public static final int mode=0x7f01008c;
        public static final int navigationMode=0x7f010023;
        public static final int orientation=0x7f0100a8;
        public static final int paddingEnd=0x7f010035;
        public static final int paddingStart=0x7f010034;
        public static final int panelMenuListTheme=0x7f010047;
        public static final int panelMenuListWidth=0x7f010046;
        public static final int popupMenuStyle=0x7f010045;
        public static final int popupPromptView=0x7f01004f;
        public static final int progressBarPadding=0x7f010032;
        public static final int progressBarStyle=0x7f010030;
        public static final int prompt=0x7f01004d;
        public static final int ptrAdapterViewBackground=0x7f010089;
        public static final int ptrAnimationStyle=0x7f010085;
        public static final int ptrDrawable=0x7f01007f;
        public static final int ptrDrawableBottom=0x7f01008b;
        public static final int ptrDrawableEnd=0x7f010081;
        public static final int ptrDrawableStart=0x7f010080;
        public static final int ptrDrawableTop=0x7f01008a;
        public static final int ptrHeaderBackground=0x7f01007a;
        public static final int ptrHeaderSubTextColor=0x7f01007c;
        public static final int ptrHeaderTextAppearance=0x7f010083;
        public static final int ptrHeaderTextColor=0x7f01007b;
        public static final int ptrListViewExtrasEnabled=0x7f010087;
        public static final int ptrMode=0x7f01007d;
        public static final int ptrOverScroll=0x7f010082;
        public static final int ptrRefreshableViewBackground=0x7f010079;
        public static final int ptrRotateDrawableWhilePulling=0x7f010088;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f010086;
        public static final int ptrShowIndicator=0x7f01007e;
        public static final int ptrSubHeaderTextAppearance=0x7f010084;
        public static final int queryHint=0x7f010057;
        public static final int radius=0x7f010069;
        public static final int searchDropdownBackground=0x7f010058;
        public static final int searchResultListItemHeight=0x7f010061;
        public static final int searchViewAutoCompleteTextView=0x7f010065;
        public static final int searchViewCloseIcon=0x7f010059;
        public static final int searchViewEditQuery=0x7f01005d;
        public static final int searchViewEditQueryBackground=0x7f01005e;
        public static final int searchViewGoIcon=0x7f01005a;
        public static final int searchViewSearchIcon=0x7f01005b;
        public static final int searchViewTextField=0x7f01005f;
        public static final int searchViewTextFieldRight=0x7f010060;
        public static final int searchViewVoiceIcon=0x7f01005c;
        public static final int selectableItemBackground=0x7f010015;
        public static final int selected_color=0x7f010077;
        public static final int selectorDrawable=0x7f010099;
        public static final int selectorEnabled=0x7f010098;
        public static final int shadowDrawable=0x7f010094;
        public static final int shadowWidth=0x7f010095;
        public static final int showAsAction=0x7f010049;
        public static final int showDividers=0x7f010051;
        public static final int socialHomepageBg=0x7f01009a;
        public static final int spinnerDropDownItemStyle=0x7f010054;
        public static final int spinnerMode=0x7f01004e;
        public static final int spinnerStyle=0x7f010053;
        public static final int subtitle=0x7f010025;
        public static final int subtitleTextStyle=0x7f010027;
        public static final int sweeping_color=0x7f01006b;
        public static final int switchMinWidth=0x7f0100b6;
        public static final int switchPadding=0x7f0100b7;
        public static final int switchStyle=0x7f0100af;
        public static final int switchTextAppearance=0x7f0100b5;
        public static final int textAllCaps=0x7f0100bf;
        public static final int textAppearanceLargePopupMenu=0x7f010010;
        public static final int textAppearanceListItem=0x7f01001f;
        public static final int textAppearanceListItemSmall=0x7f010020;
        public static final int textAppearanceSearchResultSubtitle=0x7f010063;
        public static final int textAppearanceSearchResultTitle=0x7f010062;
        public static final int textAppearanceSmallPopupMenu=0x7f010011;
        public static final int textColor=0x7f0100b8;
        public static final int textColorHighlight=0x7f0100bc;
        public static final int textColorHint=0x7f0100bd;
        public static final int textColorLink=0x7f0100be;
        public static final int textColorSearchUrl=0x7f010064;
        public static final int textOff=0x7f0100b3;
        public static final int textOn=0x7f0100b2;
        public static final int textSize=0x7f0100b9;
        public static final int textStyle=0x7f0100ba;
        public static final int thumb=0x7f0100b0;
        public static final int thumbTextPadding=0x7f0100b4;
        public static final int title=0x7f010021;
        public static final int titleTextStyle=0x7f010026;
        public static final int topOffset=0x7f0100aa;
        public static final int touchModeAbove=0x7f010092;
        public static final int touchModeBehind=0x7f010093;
        public static final int track=0x7f0100b1;
        public static final int typeface=0x7f0100bb;
        public static final int unselected_color=0x7f010078;
        public static final int vSpacing=0x7f010071;
        public static final int viewAbove=0x7f01008d;
        public static final int viewBehind=0x7f01008e;
        public static final int windowActionBar=0x7f010000;
        public static final int windowActionBarOverlay=0x7f010001;
        public static final int windowSplitActionBar=0x7f010002;
    }
    public static final class color {
        public static final int switchtextcolor=0x7f090000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int checkbox_iphone=0x7f020005;
        public static final int checkbox_off=0x7f020006;
        public static final int checkbox_on=0x7f020007;
        public static final int checkswitch_bottom=0x7f020008;
        public static final int checkswitch_btn_pressed=0x7f020009;
        public static final int checkswitch_btn_unpressed=0x7f02000a;
        public static final int checkswitch_frame=0x7f02000b;
        public static final int checkswitch_mask=0x7f02000c;
        public static final int ic_launcher=0x7f02004d;
        public static final int ios7_btn=0x7f02005a;
        public static final int ios7_switch_off=0x7f02005b;
        public static final int ios7_switch_on=0x7f02005c;
        public static final int switch_btn=0x7f020062;
        public static final int switch_btn_off=0x7f020063;
        public static final int switch_btn_on=0x7f020064;
        public static final int switch_btn_slipper=0x7f020065;
        public static final int toggle_btn=0x7f02007a;
        public static final int toggle_btn_checked=0x7f02007b;
        public static final int toggle_btn_unchecked=0x7f02007c;
    }
    public static final class id {
        public static final int action_settings=0x7f0500f4;
        public static final int always=0x7f05000b;
        public static final int beginning=0x7f050011;
        public static final int bold=0x7f050021;
        public static final int both=0x7f050017;
        public static final int collapseActionView=0x7f05000d;
        public static final int dialog=0x7f05000e;
        public static final int disableHome=0x7f050008;
        public static final int disabled=0x7f050014;
        public static final int dropdown=0x7f05000f;
        public static final int end=0x7f050013;
        public static final int flip=0x7f05001c;
        public static final int fullscreen=0x7f050020;
        public static final int homeAsUp=0x7f050005;
        public static final int ifRoom=0x7f05000a;
        public static final int italic=0x7f050022;
        public static final int left=0x7f05001d;
        public static final int listMode=0x7f050001;
        public static final int manualOnly=0x7f050018;
        public static final int margin=0x7f05001f;
        public static final int middle=0x7f050012;
        public static final int monospace=0x7f050025;
        public static final int never=0x7f050009;
        public static final int none=0x7f050010;
        public static final int normal=0x7f050000;
        public static final int pullDownFromTop=0x7f050019;
        public static final int pullFromEnd=0x7f050016;
        public static final int pullFromStart=0x7f050015;
        public static final int pullUpFromBottom=0x7f05001a;
        public static final int right=0x7f05001e;
        public static final int rotate=0x7f05001b;
        public static final int sans=0x7f050023;
        public static final int serif=0x7f050024;
        public static final int showCustom=0x7f050007;
        public static final int showHome=0x7f050004;
        public static final int showTitle=0x7f050006;
        public static final int tabMode=0x7f050002;
        public static final int useLogo=0x7f050003;
        public static final int withText=0x7f05000c;
    }
    public static final class layout {
        public static final int main=0x7f030024;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
        public static final int switch_off=0x7f070004;
        public static final int switch_on=0x7f070003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080001;
        public static final int AppTheme=0x7f080002;
        public static final int Switch=0x7f080000;
    }
    public static final class styleable {
        public static final int[] SwitchButton={
            0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3,
            0x7f0100b4, 0x7f0100b5, 0x7f0100b6, 0x7f0100b7
        };
        public static final int SwitchButton_switchMinWidth=6;
        public static final int SwitchButton_switchPadding=7;
        public static final int SwitchButton_switchTextAppearance=5;
        public static final int SwitchButton_textOff=3;
        public static final int SwitchButton_textOn=2;
        public static final int SwitchButton_thumb=0;
        public static final int SwitchButton_thumbTextPadding=4;
        public static final int SwitchButton_track=1;
        public static final int[] Switch_Style={
            0x7f0100af
        };
        public static final int Switch_Style_switchStyle=0;
        public static final int[] TextAppearance={
            0x7f0100b8, 0x7f0100b9, 0x7f0100ba, 0x7f0100bb,
            0x7f0100bc, 0x7f0100bd, 0x7f0100be, 0x7f0100bf
        };
        public static final int TextAppearance_textAllCaps=7;
        public static final int TextAppearance_textColor=0;
        public static final int TextAppearance_textColorHighlight=4;
        public static final int TextAppearance_textColorHint=5;
        public static final int TextAppearance_textColorLink=6;
        public static final int TextAppearance_textSize=1;
        public static final int TextAppearance_textStyle=2;
        public static final int TextAppearance_typeface=3;
    }
}
