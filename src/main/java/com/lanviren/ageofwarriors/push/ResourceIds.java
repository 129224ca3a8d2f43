/*
 * Holds 97 named int constants for other code to pass by name instead of as bare numbers. There is
 * no logic here. No two constants share a value: together the values form one unbroken run of 97
 * consecutive integers. Names are in alphabetical order, not value order, so neighbouring lines
 * rarely hold neighbouring values. Each field is a static final int set from a literal, which
 * makes it a Java compile-time constant.
 */
package com.lanviren.ageofwarriors.push;

/**
 * Classes that read these fields get the values copied into their own compiled code, so changing a
 * number here has no effect on a class until that class is recompiled. The class is final and
 * declares no constructor, so it keeps only the default one.
 */
public final class ResourceIds {
    /**
     * accept and decline hold consecutive values, one apart, even though other names sort between
     * them.
     */
    public static final int accept = 2131230752;
    public static final int app_name = 2131230749;
    /**
     * The 29 com_facebook constants fill the lowest 29 values of the run, with no other name among
     * them. Their order by value differs from their alphabetical order.
     */
    public static final int com_facebook_choose_friends = 2131230737;
    public static final int com_facebook_dialogloginactivity_ok_button = 2131230720;
    public static final int com_facebook_image_download_unknown_error = 2131230748;
    public static final int com_facebook_internet_permission_error_message = 2131230741;
    public static final int com_facebook_internet_permission_error_title = 2131230740;
    public static final int com_facebook_like_button_liked = 2131230722;
    public static final int com_facebook_like_button_not_liked = 2131230721;
    public static final int com_facebook_loading = 2131230739;
    public static final int com_facebook_loginview_cancel_action = 2131230728;
    public static final int com_facebook_loginview_log_in_button = 2131230724;
    public static final int com_facebook_loginview_log_out_action = 2131230727;
    public static final int com_facebook_loginview_log_out_button = 2131230723;
    public static final int com_facebook_loginview_logged_in_as = 2131230725;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131230726;
    public static final int com_facebook_logo_content_description = 2131230729;
    public static final int com_facebook_nearby = 2131230738;
    public static final int com_facebook_picker_done_button_text = 2131230736;
    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131230734;
    public static final int com_facebook_placepicker_subtitle_format = 2131230733;
    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131230735;
    public static final int com_facebook_requesterror_password_changed = 2131230744;
    public static final int com_facebook_requesterror_permissions = 2131230746;
    public static final int com_facebook_requesterror_reconnect = 2131230745;
    public static final int com_facebook_requesterror_relogin = 2131230743;
    public static final int com_facebook_requesterror_web_login = 2131230742;
    public static final int com_facebook_tooltip_default = 2131230747;
    public static final int com_facebook_usersettingsfragment_log_in_button = 2131230730;
    public static final int com_facebook_usersettingsfragment_logged_in = 2131230731;
    public static final int com_facebook_usersettingsfragment_not_logged_in = 2131230732;
    /**
     * Alphabetical order puts these names in string order 12, 141, 1674, 282, 606, 60. By value
     * they run in numeric order instead: 12 gets the lowest value, then 60, 141, 282, 606, and
     * 1674 gets the highest value of the whole class.
     */
    public static final int com_lanviren_ageofwarriors_tw_12_gems = 2131230811;
    public static final int com_lanviren_ageofwarriors_tw_141_gems = 2131230813;
    public static final int com_lanviren_ageofwarriors_tw_1674_gems = 2131230816;
    public static final int com_lanviren_ageofwarriors_tw_282_gems = 2131230814;
    public static final int com_lanviren_ageofwarriors_tw_606_gems = 2131230815;
    public static final int com_lanviren_ageofwarriors_tw_60_gems = 2131230812;
    /**
     * The 28 common_ constants hold one contiguous block of values just above app_name,
     * store_picture, accept, decline and create_calendar. Inside the block, titles, texts and
     * buttons are interleaved by value.
     */
    public static final int common_android_wear_notification_needs_update_text = 2131230759;
    public static final int common_android_wear_update_text = 2131230772;
    public static final int common_android_wear_update_title = 2131230770;
    public static final int common_google_play_services_enable_button = 2131230768;
    public static final int common_google_play_services_enable_text = 2131230767;
    public static final int common_google_play_services_enable_title = 2131230766;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131230761;
    public static final int common_google_play_services_install_button = 2131230765;
    public static final int common_google_play_services_install_text_phone = 2131230763;
    public static final int common_google_play_services_install_text_tablet = 2131230764;
    public static final int common_google_play_services_install_title = 2131230762;
    public static final int common_google_play_services_invalid_account_text = 2131230776;
    public static final int common_google_play_services_invalid_account_title = 2131230775;
    public static final int common_google_play_services_needs_enabling_title = 2131230760;
    public static final int common_google_play_services_network_error_text = 2131230774;
    public static final int common_google_play_services_network_error_title = 2131230773;
    public static final int common_google_play_services_notification_needs_installation_title = 2131230757;
    public static final int common_google_play_services_notification_needs_update_title = 2131230758;
    public static final int common_google_play_services_notification_ticker = 2131230756;
    public static final int common_google_play_services_unknown_issue = 2131230777;
    public static final int common_google_play_services_unsupported_text = 2131230779;
    public static final int common_google_play_services_unsupported_title = 2131230778;
    public static final int common_google_play_services_update_button = 2131230780;
    public static final int common_google_play_services_update_text = 2131230771;
    public static final int common_google_play_services_update_title = 2131230769;
    public static final int common_open_on_phone = 2131230783;
    public static final int common_signin_button_text = 2131230781;
    public static final int common_signin_button_text_long = 2131230782;
    public static final int create_calendar_message = 2131230755;
    public static final int create_calendar_title = 2131230754;
    public static final int decline = 2131230753;
    /**
     * The dialog_ constants are not one block: exit_game stands apart, and the rest are split by
     * the two google_billing entries and by the title of each pair.
     */
    public static final int dialog_msg_billing_not_supported = 2131230799;
    public static final int dialog_msg_cannot_connect = 2131230801;
    public static final int dialog_msg_exit_game = 2131230785;
    /**
     * The two gcm_error messages are consecutive, one above dialog_title_gcm_error.
     */
    public static final int dialog_msg_gcm_error_account_missing = 2131230804;
    public static final int dialog_msg_gcm_error_authentication_failed = 2131230805;
    public static final int dialog_msg_need_mount_sd = 2131230793;
    public static final int dialog_msg_payment_purchased = 2131230802;
    public static final int dialog_msg_sd_space_not_enough = 2131230794;
    public static final int dialog_msg_unzip_failed = 2131230795;
    public static final int dialog_msg_unzipping_file = 2131230796;
    public static final int dialog_title_billing_not_supported = 2131230798;
    public static final int dialog_title_cannot_connect = 2131230800;
    public static final int dialog_title_gcm_error = 2131230803;
    public static final int dialog_title_unzipping_file = 2131230792;
    /**
     * facebook_app_id sits just below the six gem constants, away from the com_facebook block.
     */
    public static final int facebook_app_id = 2131230810;
    public static final int google_billing_help_url = 2131230797;
    public static final int language = 2131230806;
    public static final int learn_more = 2131230790;
    public static final int local_notification_title = 2131230809;
    /**
     * no, ok, sorry and yes hold four consecutive values in the order sorry, ok, yes, no.
     */
    public static final int no = 2131230789;
    public static final int ok = 2131230787;
    public static final int open_url_tip = 2131230808;
    public static final int remind_me_later = 2131230791;
    public static final int send_mail_tip = 2131230807;
    public static final int sorry = 2131230786;
    public static final int store_picture_message = 2131230751;
    public static final int store_picture_title = 2131230750;
    public static final int wallet_buy_button_place_holder = 2131230784;
    public static final int yes = 2131230788;
}
