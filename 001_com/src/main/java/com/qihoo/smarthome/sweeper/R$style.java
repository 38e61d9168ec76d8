/*
 * Gives each style the app can apply a fixed int resource ID, so Java code can name a theme, text
 * appearance, widget style, dialog style or window animation as a field, for example
 * R$style.AppTheme, instead of looking it up by string. All 474 fields are public static final int
 * constants. Their values rise by exactly one per field in declaration order, from 2131755008 at
 * the first to 2131755481 at the last. The class keeps no state beyond these constants and cannot
 * be instantiated. Android's Resources and theme code resolves each value at runtime against the
 * style table packaged with the app.
 */
package com.qihoo.smarthome.sweeper;

/**
 * Being final with only a private constructor, the type works purely as a namespace for constants.
 * Every field is a compile-time constant, so javac copies the literal into each class that reads
 * it. Editing a number here therefore does nothing to already-built callers until they are
 * recompiled. A value that no longer matches the packaged resource table makes a lookup resolve to
 * another style entry, or fail with Resources.NotFoundException when no entry has that ID.
 */
public final class R$style {
    /**
     * First and lowest ID in the run. Each later field equals this value plus its distance from
     * here: the field n places further down holds 2131755008 + n. So AppTheme, eight places below,
     * holds 2131755016.
     */
    public static final int APResult_Theme_Transparent = 2131755008;
    public static final int AlertDialog_AppCompat = 2131755009;
    public static final int AlertDialog_AppCompat_Light = 2131755010;
    public static final int Animation_AppCompat_Dialog = 2131755011;
    public static final int Animation_AppCompat_DropDownUp = 2131755012;
    public static final int Animation_AppCompat_Tooltip = 2131755013;
    /**
     * A window animation style such as this one takes effect when passed to
     * Window.setWindowAnimations, or when referenced from a theme's windowAnimationStyle
     * attribute. The int alone does nothing.
     */
    public static final int Animation_Slide = 2131755014;
    /**
     * A widget style ID can be passed as the defStyleRes argument of the four-argument View
     * constructor. It can also be referenced from layout XML through the style attribute. Either
     * way it only supplies attribute defaults that the view reads while it is constructed.
     */
    public static final int AppButtonStyle = 2131755015;
    /**
     * 2131755008 + 8 = 2131755016. A theme ID such as this is what Context.setTheme and
     * ContextThemeWrapper accept. A theme set in code must be in place before views are inflated,
     * or those views keep the attributes of the earlier theme.
     */
    public static final int AppTheme = 2131755016;
    /**
     * From here through Base_Widget_AppCompat_Toolbar_Button_Navigation at 2131755173 there are
     * 157 consecutive IDs (2131755173 - 2131755017 + 1). Their names mirror styles of the
     * AppCompat library, and their values sit in the same sequence as the app's own styles.
     */
    public static final int Base_AlertDialog_AppCompat = 2131755017;
    public static final int Base_AlertDialog_AppCompat_Light = 2131755018;
    public static final int Base_Animation_AppCompat_Dialog = 2131755019;
    public static final int Base_Animation_AppCompat_DropDownUp = 2131755020;
    public static final int Base_Animation_AppCompat_Tooltip = 2131755021;
    public static final int Base_CardView = 2131755022;
    public static final int Base_DialogWindowTitle_AppCompat = 2131755023;
    public static final int Base_DialogWindowTitleBackground_AppCompat = 2131755024;
    /**
     * Text appearance IDs such as these can be passed to TextViewCompat.setTextAppearance or
     * TextView.setTextAppearance. Only the text attributes the style defines are applied, such as
     * size, color and typeface. Attributes it leaves out keep the view's current values.
     */
    public static final int Base_TextAppearance_AppCompat = 2131755025;
    public static final int Base_TextAppearance_AppCompat_Body1 = 2131755026;
    public static final int Base_TextAppearance_AppCompat_Body2 = 2131755027;
    public static final int Base_TextAppearance_AppCompat_Button = 2131755028;
    public static final int Base_TextAppearance_AppCompat_Caption = 2131755029;
    public static final int Base_TextAppearance_AppCompat_Display1 = 2131755030;
    public static final int Base_TextAppearance_AppCompat_Display2 = 2131755031;
    public static final int Base_TextAppearance_AppCompat_Display3 = 2131755032;
    public static final int Base_TextAppearance_AppCompat_Display4 = 2131755033;
    public static final int Base_TextAppearance_AppCompat_Headline = 2131755034;
    public static final int Base_TextAppearance_AppCompat_Inverse = 2131755035;
    public static final int Base_TextAppearance_AppCompat_Large = 2131755036;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131755037;
    /**
     * The Light_ variant of a name is a separate entry with its own ID, here 2131755038 against
     * 2131755063 for Widget_PopupMenu_Large further down. Swapping one field for the other selects
     * a different style, not a lighter form of the same one.
     */
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131755038;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131755039;
    public static final int Base_TextAppearance_AppCompat_Medium = 2131755040;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131755041;
    public static final int Base_TextAppearance_AppCompat_Menu = 2131755042;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 2131755043;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131755044;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131755045;
    public static final int Base_TextAppearance_AppCompat_Small = 2131755046;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131755047;
    public static final int Base_TextAppearance_AppCompat_Subhead = 2131755048;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131755049;
    public static final int Base_TextAppearance_AppCompat_Title = 2131755050;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131755051;
    public static final int Base_TextAppearance_AppCompat_Tooltip = 2131755052;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131755053;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131755054;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131755055;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131755056;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131755057;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131755058;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131755059;
    public static final int Base_TextAppearance_AppCompat_Widget_Button = 2131755060;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131755061;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2131755062;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2131755063;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131755064;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131755065;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131755066;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131755067;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131755068;
    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131755069;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131755070;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131755071;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131755072;
    /**
     * The theme entries start here at offset 65, so this field is 2131755008 + 65 = 2131755073.
     * Dialog, DialogWhenLarge and NoActionBar variants each have their own ID, and a caller
     * chooses among them only by which field it reads.
     */
    public static final int Base_Theme_AppCompat = 2131755073;
    public static final int Base_Theme_AppCompat_CompactMenu = 2131755074;
    public static final int Base_Theme_AppCompat_Dialog = 2131755075;
    public static final int Base_Theme_AppCompat_Dialog_Alert = 2131755076;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131755077;
    public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2131755078;
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131755079;
    public static final int Base_Theme_AppCompat_Light = 2131755080;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131755081;
    public static final int Base_Theme_AppCompat_Light_Dialog = 2131755082;
    public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131755083;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131755084;
    public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131755085;
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131755086;
    /**
     * Theme overlay IDs are meant to be layered over an existing theme, for example through new
     * ContextThemeWrapper(context, id). Attributes the overlay defines replace those of the base
     * theme, and all other attributes still come from the base.
     */
    public static final int Base_ThemeOverlay_AppCompat = 2131755087;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131755088;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 2131755089;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131755090;
    public static final int Base_ThemeOverlay_AppCompat_Dialog = 2131755091;
    public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2131755092;
    public static final int Base_ThemeOverlay_AppCompat_Light = 2131755093;
    /**
     * The versioned names keep the same one-step numbering with no gap. The first of them is
     * 2131755094, directly after Base_ThemeOverlay_AppCompat_Light at 2131755093.
     */
    public static final int Base_V21_Theme_AppCompat = 2131755094;
    public static final int Base_V21_Theme_AppCompat_Dialog = 2131755095;
    public static final int Base_V21_Theme_AppCompat_Light = 2131755096;
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131755097;
    public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2131755098;
    public static final int Base_V22_Theme_AppCompat = 2131755099;
    public static final int Base_V22_Theme_AppCompat_Light = 2131755100;
    public static final int Base_V23_Theme_AppCompat = 2131755101;
    public static final int Base_V23_Theme_AppCompat_Light = 2131755102;
    public static final int Base_V26_Theme_AppCompat = 2131755103;
    public static final int Base_V26_Theme_AppCompat_Light = 2131755104;
    public static final int Base_V26_Widget_AppCompat_Toolbar = 2131755105;
    public static final int Base_V28_Theme_AppCompat = 2131755106;
    public static final int Base_V28_Theme_AppCompat_Light = 2131755107;
    public static final int Base_V7_Theme_AppCompat = 2131755108;
    public static final int Base_V7_Theme_AppCompat_Dialog = 2131755109;
    public static final int Base_V7_Theme_AppCompat_Light = 2131755110;
    public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2131755111;
    public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2131755112;
    public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2131755113;
    public static final int Base_V7_Widget_AppCompat_EditText = 2131755114;
    public static final int Base_V7_Widget_AppCompat_Toolbar = 2131755115;
    /**
     * Base widget styles start at 2131755116, offset 108 from the first field. The run continues
     * to the toolbar navigation button style at 2131755173, covering 58 IDs.
     */
    public static final int Base_Widget_AppCompat_ActionBar = 2131755116;
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131755117;
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131755118;
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131755119;
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131755120;
    public static final int Base_Widget_AppCompat_ActionButton = 2131755121;
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131755122;
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131755123;
    public static final int Base_Widget_AppCompat_ActionMode = 2131755124;
    public static final int Base_Widget_AppCompat_ActivityChooserView = 2131755125;
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131755126;
    public static final int Base_Widget_AppCompat_Button = 2131755127;
    public static final int Base_Widget_AppCompat_Button_Borderless = 2131755128;
    public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2131755129;
    public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131755130;
    public static final int Base_Widget_AppCompat_Button_Colored = 2131755131;
    public static final int Base_Widget_AppCompat_Button_Small = 2131755132;
    public static final int Base_Widget_AppCompat_ButtonBar = 2131755133;
    public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2131755134;
    public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2131755135;
    public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2131755136;
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131755137;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131755138;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2131755139;
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131755140;
    public static final int Base_Widget_AppCompat_EditText = 2131755141;
    public static final int Base_Widget_AppCompat_ImageButton = 2131755142;
    public static final int Base_Widget_AppCompat_Light_ActionBar = 2131755143;
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131755144;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131755145;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131755146;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131755147;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131755148;
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131755149;
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131755150;
    public static final int Base_Widget_AppCompat_ListMenuView = 2131755151;
    public static final int Base_Widget_AppCompat_ListPopupWindow = 2131755152;
    public static final int Base_Widget_AppCompat_ListView = 2131755153;
    public static final int Base_Widget_AppCompat_ListView_DropDown = 2131755154;
    public static final int Base_Widget_AppCompat_ListView_Menu = 2131755155;
    public static final int Base_Widget_AppCompat_PopupMenu = 2131755156;
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131755157;
    public static final int Base_Widget_AppCompat_PopupWindow = 2131755158;
    public static final int Base_Widget_AppCompat_ProgressBar = 2131755159;
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131755160;
    public static final int Base_Widget_AppCompat_RatingBar = 2131755161;
    public static final int Base_Widget_AppCompat_RatingBar_Indicator = 2131755162;
    public static final int Base_Widget_AppCompat_RatingBar_Small = 2131755163;
    public static final int Base_Widget_AppCompat_SearchView = 2131755164;
    public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2131755165;
    public static final int Base_Widget_AppCompat_SeekBar = 2131755166;
    public static final int Base_Widget_AppCompat_SeekBar_Discrete = 2131755167;
    public static final int Base_Widget_AppCompat_Spinner = 2131755168;
    public static final int Base_Widget_AppCompat_Spinner_Underlined = 2131755169;
    public static final int Base_Widget_AppCompat_TextView = 2131755170;
    public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2131755171;
    public static final int Base_Widget_AppCompat_Toolbar = 2131755172;
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131755173;
    /**
     * Names that do not follow the library pattern begin here at 2131755174. Library entries such
     * as CardView are mixed in with them by position rather than kept apart. Adding, removing or
     * renaming any entry shifts the values of every field after it in the sequence, which is why
     * the value must never be hardcoded elsewhere in place of the field.
     */
    public static final int BaseQihooAccountTextViewStyle = 2131755174;
    public static final int BaseQihooAccountsDialog = 2131755175;
    /**
     * Three CardView style IDs, 2131755176 to 2131755178. A style ID carries attribute values
     * only, so it cannot be used where a color, dimension or drawable ID is expected.
     */
    public static final int CardView = 2131755176;
    public static final int CardView_Dark = 2131755177;
    public static final int CardView_Light = 2131755178;
    public static final int CmTheme = 2131755179;
    public static final int CommonBaseTheme = 2131755180;
    public static final int CommonTheme = 2131755181;
    public static final int CustomCheckboxTheme = 2131755182;
    /**
     * A dialog style ID can be handed to the Dialog(Context, int) constructor, which wraps the
     * context in that theme before the dialog builds its window. Passing 0 there selects the
     * default dialog theme instead of any entry listed here.
     */
    public static final int CustomDialog = 2131755183;
    public static final int CustomProgressDialog = 2131755184;
    public static final int CustomProgressDialogStyle = 2131755185;
    public static final int Dialog_Fullscreen_NoTitle_with_dim = 2131755186;
    public static final int Dialog_General = 2131755187;
    public static final int Dialog_No_Board = 2131755188;
    public static final int DropDownListViewStyle = 2131755189;
    /**
     * Thirty consecutive IDs share this prefix, from 2131755190 here to FC_Theme_Transparent at
     * 2131755219. The 28 entries with the longer FC_SDL_ prefix run from 2131755191 to 2131755218.
     */
    public static final int FC_SDK_Theme = 2131755190;
    public static final int FC_SDL = 2131755191;
    public static final int FC_SDL_Button = 2131755192;
    public static final int FC_SDL_Button_Stacked = 2131755193;
    public static final int FC_SDL_Dark_Dialog = 2131755194;
    public static final int FC_SDL_DatePicker = 2131755195;
    public static final int FC_SDL_Dialog = 2131755196;
    public static final int FC_SDL_DialogStyle = 2131755197;
    public static final int FC_SDL_Divider = 2131755198;
    public static final int FC_SDL_Layout = 2131755199;
    public static final int FC_SDL_Layout_Buttons = 2131755200;
    public static final int FC_SDL_Layout_Buttons_Right = 2131755201;
    public static final int FC_SDL_Layout_Buttons_Stacked = 2131755202;
    public static final int FC_SDL_Layout_Content = 2131755203;
    public static final int FC_SDL_Layout_Custom = 2131755204;
    public static final int FC_SDL_Layout_Progress = 2131755205;
    public static final int FC_SDL_ListItem = 2131755206;
    public static final int FC_SDL_ListItemControl = 2131755207;
    public static final int FC_SDL_ListView = 2131755208;
    public static final int FC_SDL_Progress = 2131755209;
    public static final int FC_SDL_ScrollView = 2131755210;
    public static final int FC_SDL_Space = 2131755211;
    public static final int FC_SDL_Space_ButtonsBottom = 2131755212;
    public static final int FC_SDL_TextView = 2131755213;
    public static final int FC_SDL_TextView_ListItem = 2131755214;
    public static final int FC_SDL_TextView_Message = 2131755215;
    public static final int FC_SDL_TextView_Message_Progress = 2131755216;
    public static final int FC_SDL_TextView_MultiChoice = 2131755217;
    public static final int FC_SDL_TextView_Title = 2131755218;
    public static final int FC_Theme_Transparent = 2131755219;
    /**
     * These three entries are numbered separately from the underscore-prefixed group above, at
     * 2131755220 to 2131755222. Code that relies on a range check across one prefix would miss
     * them.
     */
    public static final int FCBindBtnStyle = 2131755220;
    public static final int FCSlideDialogAnimation = 2131755221;
    public static final int FCSlideDialogStyle = 2131755222;
    /**
     * An animation style, like the slide entries elsewhere in this class. It only affects a window
     * once it is set on that window, or named in the window's theme, before the window is shown.
     */
    public static final int FragmentDialogAnimation = 2131755223;
    public static final int MyButton = 2131755224;
    public static final int MyToggleButton = 2131755225;
    public static final int NewDialog = 2131755226;
    public static final int NoAnimation = 2131755227;
    /**
     * Ten IDs, 2131755228 to 2131755237, whose names mirror platform-level AppCompat styles. They
     * are numbered in the same sequence as everything else, with no separate range.
     */
    public static final int Platform_AppCompat = 2131755228;
    public static final int Platform_AppCompat_Light = 2131755229;
    public static final int Platform_ThemeOverlay_AppCompat = 2131755230;
    public static final int Platform_ThemeOverlay_AppCompat_Dark = 2131755231;
    public static final int Platform_ThemeOverlay_AppCompat_Light = 2131755232;
    public static final int Platform_V21_AppCompat = 2131755233;
    public static final int Platform_V21_AppCompat_Light = 2131755234;
    public static final int Platform_V25_AppCompat = 2131755235;
    public static final int Platform_V25_AppCompat_Light = 2131755236;
    public static final int Platform_Widget_AppCompat_Spinner = 2131755237;
    public static final int QPAppTheme = 2131755238;
    public static final int QPTranslucentTheme = 2131755239;
    public static final int QhAdPopDialog = 2131755240;
    public static final int QihooAccountEmptyDialog = 2131755241;
    public static final int QihooAccountsLogin = 2131755242;
    public static final int QihooPassiveDialog = 2131755243;
    /**
     * Seventeen IDs, 2131755244 to 2131755260, cover the RtlOverlay_ and RtlUnderlay_ names. They
     * are plain style references like the rest: nothing in this class applies them or tests layout
     * direction.
     */
    public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131755244;
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131755245;
    public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131755246;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131755247;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131755248;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 2131755249;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 2131755250;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131755251;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 2131755252;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131755253;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131755254;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131755255;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131755256;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131755257;
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131755258;
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2131755259;
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2131755260;
    /**
     * This entry is numbered apart from the FC_SDL_ group, at 2131755261 rather than inside
     * 2131755191 to 2131755218. Its shared name fragment does not place it in that block.
     */
    public static final int SDL_Button_Neutral = 2131755261;
    public static final int ShareMapEditText = 2131755262;
    public static final int SlideDialogAnimation = 2131755263;
    public static final int SlideDialogStyle = 2131755264;
    /**
     * The unprefixed text appearance entries run from 2131755265 here to
     * TextAppearance_Widget_AppCompat_Toolbar_Title at 2131755325, 61 IDs in all. Each differs
     * from its Base_ counterpart above, for example 2131755265 here against 2131755025 for
     * Base_TextAppearance_AppCompat.
     */
    public static final int TextAppearance_AppCompat = 2131755265;
    public static final int TextAppearance_AppCompat_Body1 = 2131755266;
    public static final int TextAppearance_AppCompat_Body2 = 2131755267;
    public static final int TextAppearance_AppCompat_Button = 2131755268;
    public static final int TextAppearance_AppCompat_Caption = 2131755269;
    public static final int TextAppearance_AppCompat_Display1 = 2131755270;
    public static final int TextAppearance_AppCompat_Display2 = 2131755271;
    public static final int TextAppearance_AppCompat_Display3 = 2131755272;
    public static final int TextAppearance_AppCompat_Display4 = 2131755273;
    public static final int TextAppearance_AppCompat_Headline = 2131755274;
    public static final int TextAppearance_AppCompat_Inverse = 2131755275;
    public static final int TextAppearance_AppCompat_Large = 2131755276;
    public static final int TextAppearance_AppCompat_Large_Inverse = 2131755277;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131755278;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131755279;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131755280;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131755281;
    public static final int TextAppearance_AppCompat_Medium = 2131755282;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 2131755283;
    public static final int TextAppearance_AppCompat_Menu = 2131755284;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131755285;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 2131755286;
    public static final int TextAppearance_AppCompat_Small = 2131755287;
    public static final int TextAppearance_AppCompat_Small_Inverse = 2131755288;
    public static final int TextAppearance_AppCompat_Subhead = 2131755289;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131755290;
    public static final int TextAppearance_AppCompat_Title = 2131755291;
    public static final int TextAppearance_AppCompat_Title_Inverse = 2131755292;
    public static final int TextAppearance_AppCompat_Tooltip = 2131755293;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131755294;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131755295;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131755296;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131755297;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131755298;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131755299;
    /**
     * The _Inverse entries have their own IDs, here 2131755300 against 2131755299 for the plain
     * subtitle. A caller picks the inverse look only by reading this field, not by any flag.
     */
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131755300;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131755301;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131755302;
    public static final int TextAppearance_AppCompat_Widget_Button = 2131755303;
    public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131755304;
    public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2131755305;
    public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2131755306;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131755307;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131755308;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131755309;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131755310;
    public static final int TextAppearance_AppCompat_Widget_Switch = 2131755311;
    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131755312;
    /**
     * Ten notification text appearance IDs, 2131755313 to 2131755322. Each _Media entry is a
     * distinct style from its plain form, for example Info at 2131755314 and Info_Media at
     * 2131755315.
     */
    public static final int TextAppearance_Compat_Notification = 2131755313;
    public static final int TextAppearance_Compat_Notification_Info = 2131755314;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131755315;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755316;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755317;
    public static final int TextAppearance_Compat_Notification_Media = 2131755318;
    public static final int TextAppearance_Compat_Notification_Time = 2131755319;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131755320;
    public static final int TextAppearance_Compat_Notification_Title = 2131755321;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131755322;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131755323;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131755324;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131755325;
    /**
     * Themes without a Base_ prefix run from 2131755326 here to Theme_Transparent_NoTitleBar at
     * 2131755352, 27 IDs. A theme named in the manifest is applied before onCreate; one set
     * through setTheme must come before setContentView.
     */
    public static final int Theme_Animation_Slide = 2131755326;
    public static final int Theme_AppCompat = 2131755327;
    public static final int Theme_AppCompat_CompactMenu = 2131755328;
    /**
     * The DayNight entries, 2131755329 to 2131755335, are theme IDs like the others. Whether the
     * day or night form is shown is decided when the theme's resources are resolved, not by
     * anything in this class.
     */
    public static final int Theme_AppCompat_DayNight = 2131755329;
    public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131755330;
    public static final int Theme_AppCompat_DayNight_Dialog = 2131755331;
    public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2131755332;
    public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2131755333;
    public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2131755334;
    public static final int Theme_AppCompat_DayNight_NoActionBar = 2131755335;
    public static final int Theme_AppCompat_Dialog = 2131755336;
    public static final int Theme_AppCompat_Dialog_Alert = 2131755337;
    public static final int Theme_AppCompat_Dialog_MinWidth = 2131755338;
    public static final int Theme_AppCompat_DialogWhenLarge = 2131755339;
    public static final int Theme_AppCompat_Empty = 2131755340;
    public static final int Theme_AppCompat_Light = 2131755341;
    public static final int Theme_AppCompat_Light_DarkActionBar = 2131755342;
    public static final int Theme_AppCompat_Light_Dialog = 2131755343;
    public static final int Theme_AppCompat_Light_Dialog_Alert = 2131755344;
    public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131755345;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131755346;
    public static final int Theme_AppCompat_Light_NoActionBar = 2131755347;
    public static final int Theme_AppCompat_NoActionBar = 2131755348;
    public static final int Theme_SafeTransparent = 2131755349;
    public static final int Theme_Splash = 2131755350;
    public static final int Theme_Transparent_NoAnimation = 2131755351;
    public static final int Theme_Transparent_NoTitleBar = 2131755352;
    /**
     * Nine overlay IDs, 2131755353 to 2131755361. An overlay can be layered over an existing
     * theme, for example through a ContextThemeWrapper. It overrides only the attributes it
     * defines.
     */
    public static final int ThemeOverlay_AppCompat = 2131755353;
    public static final int ThemeOverlay_AppCompat_ActionBar = 2131755354;
    public static final int ThemeOverlay_AppCompat_Dark = 2131755355;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131755356;
    public static final int ThemeOverlay_AppCompat_DayNight = 2131755357;
    public static final int ThemeOverlay_AppCompat_DayNight_ActionBar = 2131755358;
    public static final int ThemeOverlay_AppCompat_Dialog = 2131755359;
    public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2131755360;
    public static final int ThemeOverlay_AppCompat_Light = 2131755361;
    public static final int BraroMexProgressBar = 2131755362;
    /**
     * Unprefixed AppCompat widget styles run from 2131755363 here to
     * Widget_AppCompat_Toolbar_Button_Navigation at 2131755435, 73 IDs. That is 355 places after
     * the first field (2131755008 + 355 = 2131755363).
     */
    public static final int Widget_AppCompat_ActionBar = 2131755363;
    public static final int Widget_AppCompat_ActionBar_Solid = 2131755364;
    public static final int Widget_AppCompat_ActionBar_TabBar = 2131755365;
    public static final int Widget_AppCompat_ActionBar_TabText = 2131755366;
    public static final int Widget_AppCompat_ActionBar_TabView = 2131755367;
    public static final int Widget_AppCompat_ActionButton = 2131755368;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 2131755369;
    public static final int Widget_AppCompat_ActionButton_Overflow = 2131755370;
    public static final int Widget_AppCompat_ActionMode = 2131755371;
    public static final int Widget_AppCompat_ActivityChooserView = 2131755372;
    public static final int Widget_AppCompat_AutoCompleteTextView = 2131755373;
    public static final int Widget_AppCompat_Button = 2131755374;
    public static final int Widget_AppCompat_Button_Borderless = 2131755375;
    public static final int Widget_AppCompat_Button_Borderless_Colored = 2131755376;
    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131755377;
    public static final int Widget_AppCompat_Button_Colored = 2131755378;
    public static final int Widget_AppCompat_Button_Small = 2131755379;
    public static final int Widget_AppCompat_ButtonBar = 2131755380;
    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131755381;
    public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131755382;
    public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131755383;
    public static final int Widget_AppCompat_CompoundButton_Switch = 2131755384;
    public static final int Widget_AppCompat_DrawerArrowToggle = 2131755385;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 2131755386;
    public static final int Widget_AppCompat_EditText = 2131755387;
    public static final int Widget_AppCompat_ImageButton = 2131755388;
    public static final int Widget_AppCompat_Light_ActionBar = 2131755389;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131755390;
    /**
     * The Solid_Inverse entry, 2131755391, follows Solid at 2131755390 as a separate style. The
     * other _Inverse entries in this stretch are likewise one ID after, or near, their plain forms
     * and are distinct entries.
     */
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131755391;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131755392;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131755393;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131755394;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131755395;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131755396;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131755397;
    public static final int Widget_AppCompat_Light_ActionButton = 2131755398;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131755399;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131755400;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131755401;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 2131755402;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131755403;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131755404;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 2131755405;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 2131755406;
    public static final int Widget_AppCompat_Light_PopupMenu = 2131755407;
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131755408;
    public static final int Widget_AppCompat_Light_SearchView = 2131755409;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131755410;
    public static final int Widget_AppCompat_ListMenuView = 2131755411;
    public static final int Widget_AppCompat_ListPopupWindow = 2131755412;
    public static final int Widget_AppCompat_ListView = 2131755413;
    public static final int Widget_AppCompat_ListView_DropDown = 2131755414;
    public static final int Widget_AppCompat_ListView_Menu = 2131755415;
    public static final int Widget_AppCompat_PopupMenu = 2131755416;
    public static final int Widget_AppCompat_PopupMenu_Overflow = 2131755417;
    public static final int Widget_AppCompat_PopupWindow = 2131755418;
    public static final int Widget_AppCompat_ProgressBar = 2131755419;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131755420;
    public static final int Widget_AppCompat_RatingBar = 2131755421;
    public static final int Widget_AppCompat_RatingBar_Indicator = 2131755422;
    public static final int Widget_AppCompat_RatingBar_Small = 2131755423;
    public static final int Widget_AppCompat_SearchView = 2131755424;
    public static final int Widget_AppCompat_SearchView_ActionBar = 2131755425;
    public static final int Widget_AppCompat_SeekBar = 2131755426;
    public static final int Widget_AppCompat_SeekBar_Discrete = 2131755427;
    public static final int Widget_AppCompat_Spinner = 2131755428;
    public static final int Widget_AppCompat_Spinner_DropDown = 2131755429;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131755430;
    public static final int Widget_AppCompat_Spinner_Underlined = 2131755431;
    public static final int Widget_AppCompat_TextView = 2131755432;
    public static final int Widget_AppCompat_TextView_SpinnerItem = 2131755433;
    public static final int Widget_AppCompat_Toolbar = 2131755434;
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131755435;
    /**
     * Three IDs, 2131755436 to 2131755438, for the compat notification action widgets and the
     * coordinator layout style. Like the other widget styles, they apply only when given to a view
     * at construction or referenced from XML.
     */
    public static final int Widget_Compat_NotificationActionContainer = 2131755436;
    public static final int Widget_Compat_NotificationActionText = 2131755437;
    public static final int Widget_Support_CoordinatorLayout = 2131755438;
    /**
     * A style holding window animation references, at 2131755439. It acts only when set on a
     * window or referenced from a theme's windowAnimationStyle attribute.
     */
    public static final int WindowAnimationStyle = 2131755439;
    /**
     * Field names from here on start in lowercase and begin at 2131755440. Java field names are
     * case-sensitive, so a lowercase name here cannot clash with a capitalized name above even if
     * the letters match.
     */
    public static final int btn_gray_large = 2131755440;
    public static final int btn_sure_fliter_camera = 2131755441;
    public static final int jz_popup_toast_anim = 2131755442;
    public static final int jz_style_dialog_progress = 2131755443;
    /**
     * A dialog style ID at 2131755444. Like the capitalized dialog styles, it can wrap a dialog's
     * context through the Dialog(Context, int) constructor.
     */
    public static final int module_home_bind_dialog_style = 2131755444;
    public static final int popu_animation = 2131755445;
    /**
     * The remaining 36 fields share one lowercase prefix and run from 2131755446 here to
     * 2131755481 at the end (2131755481 - 2131755446 + 1 = 36). Several come in pairs whose second
     * name ends in _new.
     */
    public static final int qihoo_accounts_country_group_item_style = 2131755446;
    public static final int qihoo_accounts_country_item_style = 2131755447;
    public static final int qihoo_accounts_country_item_zone_style = 2131755448;
    public static final int qihoo_accounts_dialog_style = 2131755449;
    public static final int qihoo_accounts_input_edit_style = 2131755450;
    /**
     * This _new field, 2131755451, is a different style from the one on the line above at
     * 2131755450. Moving code from one to the other changes which style entry is applied; the two
     * do not share attributes by ID.
     */
    public static final int qihoo_accounts_input_edit_style_new = 2131755451;
    public static final int qihoo_accounts_input_item_style = 2131755452;
    public static final int qihoo_accounts_input_item_style_account = 2131755453;
    public static final int qihoo_accounts_input_item_style_new = 2131755454;
    public static final int qihoo_accounts_input_root_bg_style = 2131755455;
    public static final int qihoo_accounts_jump_btn_style = 2131755456;
    public static final int qihoo_accounts_landscape_style = 2131755457;
    public static final int qihoo_accounts_main_bottom_btn_style = 2131755458;
    public static final int qihoo_accounts_main_btn_border_style = 2131755459;
    public static final int qihoo_accounts_main_btn_style = 2131755460;
    public static final int qihoo_accounts_mdf_pwd_btn_border_style = 2131755461;
    public static final int qihoo_accounts_overseas_btn_style = 2131755462;
    public static final int qihoo_accounts_sec_btn_style = 2131755463;
    public static final int qihoo_accounts_sec_btn_style_black = 2131755464;
    public static final int qihoo_accounts_sec_way_content_style = 2131755465;
    public static final int qihoo_accounts_sec_way_label_style = 2131755466;
    public static final int qihoo_accounts_sec_ways_verify_line = 2131755467;
    public static final int qihoo_accounts_special_title = 2131755468;
    public static final int qihoo_accounts_special_title_sub = 2131755469;
    public static final int qihoo_accounts_sub_title_style = 2131755470;
    public static final int qihoo_accounts_top_tips_style = 2131755471;
    /**
     * The back-title pair follows the same pattern: 2131755472 for the plain name and 2131755473
     * for the _new name. The right, right-text, title and title-text pairs below repeat it, each
     * at consecutive IDs.
     */
    public static final int qihoo_accounts_top_title_back_style = 2131755472;
    public static final int qihoo_accounts_top_title_back_style_new = 2131755473;
    public static final int qihoo_accounts_top_title_right_style = 2131755474;
    public static final int qihoo_accounts_top_title_right_style_new = 2131755475;
    public static final int qihoo_accounts_top_title_right_text_style = 2131755476;
    public static final int qihoo_accounts_top_title_right_text_style_new = 2131755477;
    public static final int qihoo_accounts_top_title_style = 2131755478;
    public static final int qihoo_accounts_top_title_style_new = 2131755479;
    public static final int qihoo_accounts_top_title_text_style = 2131755480;
    /**
     * Last and highest ID: 2131755481 = 2131755008 + 473. Together with the first value, this
     * gives 474 fields with no gap in the numbering.
     */
    public static final int qihoo_accounts_top_title_text_style_new = 2131755481;

    /**
     * Only a private no-argument constructor exists, so code outside the class cannot create an
     * instance through it. Because the class is final, no subclass can reach the constructor
     * either.
     */
    private R$style() {
    }
}
