/*
 * Holds integer resource identifiers as static fields, grouped into the nested StringRes and
 * DrawableRes classes so callers can refer to resources by field name. Some fields get their value
 * inline, which makes them compile-time constants that the Java compiler copies into every class
 * that reads them. The rest are blank finals assigned in a static initializer. Their values are
 * read at run time, after the nested class has been initialized, and they cannot serve as switch
 * case labels.
 */
package com.qihoo.app;

public final class AppResources {

    /**
     * Identifiers for text resources. Inline fields and static-block fields are mixed here, so
     * check which form a field uses before relying on it being a compile-time constant.
     */
    public static final class StringRes {
        /**
         * An inline constant: any class compiled against this value keeps its own copy, so
         * changing the number here does not reach callers until they are recompiled as well.
         */
        public static final int abc_action_bar_home_description = 2131558403;

        public static final int abc_action_bar_up_description = 2131558404;

        public static final int abc_action_menu_overflow_description = 2131558405;

        public static final int abc_action_mode_done = 2131558406;

        public static final int abc_activity_chooser_view_see_all = 2131558407;

        public static final int abc_activitychooserview_choose_application = 2131558408;

        public static final int abc_capital_off = 2131558409;

        public static final int abc_capital_on = 2131558410;

        public static final int abc_font_family_body_1_material = 2131558411;

        public static final int abc_font_family_body_2_material = 2131558412;

        public static final int abc_font_family_button_material = 2131558413;

        public static final int abc_font_family_caption_material = 2131558414;

        public static final int abc_font_family_display_1_material = 2131558415;

        public static final int abc_font_family_display_2_material = 2131558416;

        public static final int abc_font_family_display_3_material = 2131558417;

        public static final int abc_font_family_display_4_material = 2131558418;

        public static final int abc_font_family_headline_material = 2131558419;

        public static final int abc_font_family_menu_material = 2131558420;

        public static final int abc_font_family_subhead_material = 2131558421;

        public static final int abc_font_family_title_material = 2131558422;

        public static final int abc_menu_alt_shortcut_label = 2131558423;

        public static final int abc_menu_ctrl_shortcut_label = 2131558424;

        public static final int abc_menu_delete_shortcut_label = 2131558425;

        public static final int abc_menu_enter_shortcut_label = 2131558426;

        public static final int abc_menu_function_shortcut_label = 2131558427;

        public static final int abc_menu_meta_shortcut_label = 2131558428;

        public static final int abc_menu_shift_shortcut_label = 2131558429;

        public static final int abc_menu_space_shortcut_label = 2131558430;

        public static final int abc_menu_sym_shortcut_label = 2131558431;

        public static final int abc_prepend_shortcut_label = 2131558432;

        public static final int abc_search_hint = 2131558433;

        public static final int abc_searchview_description_clear = 2131558434;

        public static final int abc_searchview_description_query = 2131558435;

        public static final int abc_searchview_description_search = 2131558436;

        public static final int abc_searchview_description_submit = 2131558437;

        public static final int abc_searchview_description_voice = 2131558438;

        public static final int abc_shareactionprovider_share_with = 2131558439;

        public static final int abc_shareactionprovider_share_with_application = 2131558440;

        public static final int abc_toolbar_collapse_description = 2131558441;

        public static final int app_name = 2131558451;

        /**
         * Blank final: it has no value here and gets exactly one assignment in the static block
         * below. Removing that assignment, or adding a second one, is a compile error.
         */
        public static final int global_sweep_priority;

        public static final int mode_auto;

        public static final int mode_custom;

        public static final int mode_daily;

        /**
         * Unlike the neighbouring mode_ fields, this one is set inline, so it is a compile-time
         * constant while they are not.
         */
        public static final int mode_default = 2131558692;

        public static final int mode_max;

        public static final int mode_once;

        public static final int mode_quiet;

        public static final int mode_strong;

        public static final int mode_weekend;

        public static final int mode_workday;

        public static final int mop;

        public static final int partition_sweep_priority;

        public static final int search_menu_title = 2131558833;

        public static final int select_area_cleaning;

        public static final int select_cleaning_position = 2131558838;

        public static final int specified_room_cleaning;

        public static final int status_bar_notification_info_overflow = 2131558919;

        public static final int sweep_the_floor;

        public static final int tomorrow;

        public static final int total_sweep;

        static {
            // Runs once, on the first use of StringRes, before another class can read any of these
            // fields.
            global_sweep_priority = 2131558625;
            mode_auto = 2131558688;
            mode_custom = 2131558690;
            mode_daily = 2131558691;
            mode_max = 2131558693;
            mode_once = 2131558695;
            mode_quiet = 2131558696;
            mode_strong = 2131558698;
            mode_weekend = 2131558701;
            mode_workday = 2131558702;
            mop = 2131558709;
            partition_sweep_priority = 2131558746;
            select_area_cleaning = 2131558836;
            specified_room_cleaning = 2131558904;
            sweep_the_floor = 2131558960;
            tomorrow = 2131559037;
            total_sweep = 2131559038;
        }

    }

    /**
     * Identifiers for drawable resources, following the same blank-final pattern as the
     * static-block fields of StringRes.
     */
    public static final class DrawableRes {
        public static final int week_display_1;

        static {
            // Assigned when DrawableRes is first initialized.
            week_display_1 = 2130837513;
        }
    }
}
