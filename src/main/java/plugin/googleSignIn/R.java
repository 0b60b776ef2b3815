package plugin.googleSignIn;

public final class R {
  private R() {}

  public static final class animator {
    public static int fragment_close_enter;
    public static int fragment_close_exit;
    public static int fragment_fade_enter;
    public static int fragment_fade_exit;
    public static int fragment_open_enter;
    public static int fragment_open_exit;

    private animator() {}
  }
  public static final class anim {
    public static int fragment_fast_out_extra_slow_in;

    private anim() {}
  }
  public static final class attr {
    public static int alpha;
    public static int buttonSize;
    public static int circleCrop;
    public static int colorScheme;
    public static int coordinatorLayoutStyle;
    public static int drawerLayoutStyle;
    public static int elevation;
    public static int font;
    public static int fontProviderAuthority;
    public static int fontProviderCerts;
    public static int fontProviderFetchStrategy;
    public static int fontProviderFetchTimeout;
    public static int fontProviderPackage;
    public static int fontProviderQuery;
    public static int fontProviderSystemFontFamily;
    public static int fontStyle;
    public static int fontVariationSettings;
    public static int fontWeight;
    public static int imageAspectRatio;
    public static int imageAspectRatioAdjust;
    public static int keylines;
    public static int layout_anchor;
    public static int layout_anchorGravity;
    public static int layout_behavior;
    public static int layout_dodgeInsetEdges;
    public static int layout_insetEdge;
    public static int layout_keyline;
    public static int nestedScrollViewStyle;
    public static int queryPatterns;
    public static int scopeUris;
    public static int shortcutMatchRequired;
    public static int statusBarBackground;
    public static int swipeRefreshLayoutProgressSpinnerBackgroundColor;
    public static int ttcIndex;

    private attr() {}
  }
  public static final class color {
    public static int androidx_core_ripple_material_light;
    public static int androidx_core_secondary_text_default_material_light;
    public static int common_google_signin_btn_text_dark;
    public static int common_google_signin_btn_text_dark_default;
    public static int common_google_signin_btn_text_dark_disabled;
    public static int common_google_signin_btn_text_dark_focused;
    public static int common_google_signin_btn_text_dark_pressed;
    public static int common_google_signin_btn_text_light;
    public static int common_google_signin_btn_text_light_default;
    public static int common_google_signin_btn_text_light_disabled;
    public static int common_google_signin_btn_text_light_focused;
    public static int common_google_signin_btn_text_light_pressed;
    public static int common_google_signin_btn_tint;
    public static int notification_action_color_filter;
    public static int notification_icon_bg_color;
    public static int notification_material_background_media_default_color;
    public static int primary_text_default_material_dark;
    public static int ripple_material_light;
    public static int secondary_text_default_material_dark;
    public static int secondary_text_default_material_light;

    private color() {}
  }
  public static final class dimen {
    public static int compat_button_inset_horizontal_material;
    public static int compat_button_inset_vertical_material;
    public static int compat_button_padding_horizontal_material;
    public static int compat_button_padding_vertical_material;
    public static int compat_control_corner_material;
    public static int compat_notification_large_icon_max_height;
    public static int compat_notification_large_icon_max_width;
    public static int def_drawer_elevation;
    public static int notification_action_icon_size;
    public static int notification_action_text_size;
    public static int notification_big_circle_margin;
    public static int notification_content_margin_start;
    public static int notification_large_icon_height;
    public static int notification_large_icon_width;
    public static int notification_main_column_padding_top;
    public static int notification_media_narrow_margin;
    public static int notification_right_icon_size;
    public static int notification_right_side_padding_top;
    public static int notification_small_icon_background_padding;
    public static int notification_small_icon_size_as_large;
    public static int notification_subtext_size;
    public static int notification_top_pad;
    public static int notification_top_pad_large_text;

    private dimen() {}
  }
  public static final class drawable {
    public static int banner;
    public static int common_full_open_on_phone;
    public static int common_google_signin_btn_icon_dark;
    public static int common_google_signin_btn_icon_dark_focused;
    public static int common_google_signin_btn_icon_dark_normal;
    public static int common_google_signin_btn_icon_dark_normal_background;
    public static int common_google_signin_btn_icon_disabled;
    public static int common_google_signin_btn_icon_light;
    public static int common_google_signin_btn_icon_light_focused;
    public static int common_google_signin_btn_icon_light_normal;
    public static int common_google_signin_btn_icon_light_normal_background;
    public static int common_google_signin_btn_text_dark;
    public static int common_google_signin_btn_text_dark_focused;
    public static int common_google_signin_btn_text_dark_normal;
    public static int common_google_signin_btn_text_dark_normal_background;
    public static int common_google_signin_btn_text_disabled;
    public static int common_google_signin_btn_text_light;
    public static int common_google_signin_btn_text_light_focused;
    public static int common_google_signin_btn_text_light_normal;
    public static int common_google_signin_btn_text_light_normal_background;
    public static int corona_statusbar_icon_default;
    public static int googleg_disabled_color_18;
    public static int googleg_standard_color_18;
    public static int ic_maps_indicator_current_position;
    public static int ic_maps_indicator_current_position_anim1;
    public static int ic_maps_indicator_current_position_anim2;
    public static int ic_maps_indicator_current_position_anim3;
    public static int ic_menu_camera;
    public static int ic_menu_refresh;
    public static int notification_action_background;
    public static int notification_bg;
    public static int notification_bg_low;
    public static int notification_bg_low_normal;
    public static int notification_bg_low_pressed;
    public static int notification_bg_normal;
    public static int notification_bg_normal_pressed;
    public static int notification_icon_background;
    public static int notification_template_icon_bg;
    public static int notification_template_icon_low_bg;
    public static int notification_tile_bg;
    public static int notify_panel_notification_icon_bg;

    private drawable() {}
  }
  public static final class id {
    public static int accessibility_action_clickable_span;
    public static int accessibility_custom_action_0;
    public static int accessibility_custom_action_1;
    public static int accessibility_custom_action_10;
    public static int accessibility_custom_action_11;
    public static int accessibility_custom_action_12;
    public static int accessibility_custom_action_13;
    public static int accessibility_custom_action_14;
    public static int accessibility_custom_action_15;
    public static int accessibility_custom_action_16;
    public static int accessibility_custom_action_17;
    public static int accessibility_custom_action_18;
    public static int accessibility_custom_action_19;
    public static int accessibility_custom_action_2;
    public static int accessibility_custom_action_20;
    public static int accessibility_custom_action_21;
    public static int accessibility_custom_action_22;
    public static int accessibility_custom_action_23;
    public static int accessibility_custom_action_24;
    public static int accessibility_custom_action_25;
    public static int accessibility_custom_action_26;
    public static int accessibility_custom_action_27;
    public static int accessibility_custom_action_28;
    public static int accessibility_custom_action_29;
    public static int accessibility_custom_action_3;
    public static int accessibility_custom_action_30;
    public static int accessibility_custom_action_31;
    public static int accessibility_custom_action_4;
    public static int accessibility_custom_action_5;
    public static int accessibility_custom_action_6;
    public static int accessibility_custom_action_7;
    public static int accessibility_custom_action_8;
    public static int accessibility_custom_action_9;
    public static int action0;
    public static int action_container;
    public static int action_divider;
    public static int action_image;
    public static int action_text;
    public static int actions;
    public static int adjust_height;
    public static int adjust_width;
    public static int all;
    public static int async;
    public static int auto;
    public static int blocking;
    public static int bottom;
    public static int cancel_action;
    public static int center;
    public static int center_horizontal;
    public static int center_vertical;
    public static int chronometer;
    public static int clip_horizontal;
    public static int clip_vertical;
    public static int dark;
    public static int dialog_button;
    public static int end;
    public static int end_padder;
    public static int fill;
    public static int fill_horizontal;
    public static int fill_vertical;
    public static int forever;
    public static int fragment_container_view_tag;
    public static int icon;
    public static int icon_group;
    public static int icon_only;
    public static int info;
    public static int italic;
    public static int left;
    public static int light;
    public static int line1;
    public static int line3;
    public static int media_actions;
    public static int media_controller_compat_view_tag;
    public static int none;
    public static int normal;
    public static int notification_background;
    public static int notification_main_column;
    public static int notification_main_column_container;
    public static int right;
    public static int right_icon;
    public static int right_side;
    public static int special_effects_controller_view_tag;
    public static int standard;
    public static int start;
    public static int status_bar_latest_event_content;
    public static int tag_accessibility_actions;
    public static int tag_accessibility_clickable_spans;
    public static int tag_accessibility_heading;
    public static int tag_accessibility_pane_title;
    public static int tag_on_apply_window_listener;
    public static int tag_on_receive_content_listener;
    public static int tag_on_receive_content_mime_types;
    public static int tag_screen_reader_focusable;
    public static int tag_state_description;
    public static int tag_transition_group;
    public static int tag_unhandled_key_event_manager;
    public static int tag_unhandled_key_listeners;
    public static int tag_window_insets_animation_callback;
    public static int text;
    public static int text2;
    public static int time;
    public static int title;
    public static int top;
    public static int view_tree_lifecycle_owner;
    public static int view_tree_saved_state_registry_owner;
    public static int view_tree_view_model_store_owner;
    public static int visible_removing_fragment_view_tag;
    public static int wide;

    private id() {}
  }
  public static final class integer {
    public static int cancel_button_image_alpha;
    public static int google_play_services_version;
    public static int status_bar_notification_info_maxnum;

    private integer() {}
  }
  public static final class layout {
    public static int custom_dialog;
    public static int notification_action;
    public static int notification_action_tombstone;
    public static int notification_media_action;
    public static int notification_media_cancel_action;
    public static int notification_template_big_media;
    public static int notification_template_big_media_custom;
    public static int notification_template_big_media_narrow;
    public static int notification_template_big_media_narrow_custom;
    public static int notification_template_custom_big;
    public static int notification_template_icon_group;
    public static int notification_template_lines_media;
    public static int notification_template_media;
    public static int notification_template_media_custom;
    public static int notification_template_part_chronometer;
    public static int notification_template_part_time;

    private layout() {}
  }
  public static final class mipmap {
    public static int ic_launcher;

    private mipmap() {}
  }
  public static final class raw {
    public static int corona_asset_widget_theme_android;
    public static int corona_asset_widget_theme_android_2x;
    public static int corona_asset_widget_theme_android_holo_dark;
    public static int corona_asset_widget_theme_android_holo_dark_2x;
    public static int corona_asset_widget_theme_android_holo_dark_4x;
    public static int corona_asset_widget_theme_android_holo_light;
    public static int corona_asset_widget_theme_android_holo_light_2x;
    public static int corona_asset_widget_theme_android_holo_light_4x;
    public static int corona_asset_widget_theme_ios;
    public static int corona_asset_widget_theme_ios7;
    public static int corona_asset_widget_theme_ios7_2x;
    public static int corona_asset_widget_theme_ios7_4x;
    public static int corona_asset_widget_theme_ios_2x;
    public static int corona_asset_widget_theme_onoff_mask;
    public static int corona_asset_widget_theme_onoff_mask_android_holo;
    public static int corona_asset_widget_theme_pickerwheel_mask;
    public static int corona_map_view2;

    private raw() {}
  }
  public static final class string {
    public static int common_google_play_services_enable_button;
    public static int common_google_play_services_enable_text;
    public static int common_google_play_services_enable_title;
    public static int common_google_play_services_install_button;
    public static int common_google_play_services_install_text;
    public static int common_google_play_services_install_title;
    public static int common_google_play_services_notification_channel_name;
    public static int common_google_play_services_notification_ticker;
    public static int common_google_play_services_unknown_issue;
    public static int common_google_play_services_unsupported_text;
    public static int common_google_play_services_update_button;
    public static int common_google_play_services_update_text;
    public static int common_google_play_services_update_title;
    public static int common_google_play_services_updating_text;
    public static int common_google_play_services_wear_update_text;
    public static int common_open_on_phone;
    public static int common_signin_button_text;
    public static int common_signin_button_text_long;
    public static int status_bar_notification_info_overflow;

    private string() {}
  }
  public static final class style {
    public static int TextAppearance_Compat_Notification;
    public static int TextAppearance_Compat_Notification_Info;
    public static int TextAppearance_Compat_Notification_Info_Media;
    public static int TextAppearance_Compat_Notification_Line2;
    public static int TextAppearance_Compat_Notification_Line2_Media;
    public static int TextAppearance_Compat_Notification_Media;
    public static int TextAppearance_Compat_Notification_Time;
    public static int TextAppearance_Compat_Notification_Time_Media;
    public static int TextAppearance_Compat_Notification_Title;
    public static int TextAppearance_Compat_Notification_Title_Media;
    public static int Widget_Compat_NotificationActionContainer;
    public static int Widget_Compat_NotificationActionText;
    public static int Widget_Support_CoordinatorLayout;

    private style() {}
  }
  public static final class styleable {
    public static int[] Capability = { 0, 0 };
    public static int Capability_queryPatterns = 0;
    public static int Capability_shortcutMatchRequired = 1;
    public static int[] ColorStateListItem = { 0, 16843551, 16843173 };
    public static int ColorStateListItem_alpha = 0;
    public static int ColorStateListItem_android_alpha = 1;
    public static int ColorStateListItem_android_color = 2;
    public static int[] CoordinatorLayout = { 0, 0 };
    public static int CoordinatorLayout_keylines = 0;
    public static int CoordinatorLayout_statusBarBackground = 1;
    public static int[] CoordinatorLayout_Layout = { 16842931, 0, 0, 0, 0, 0, 0 };
    public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
    public static int CoordinatorLayout_Layout_layout_anchor = 1;
    public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
    public static int CoordinatorLayout_Layout_layout_behavior = 3;
    public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
    public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static int CoordinatorLayout_Layout_layout_keyline = 6;
    public static int[] DrawerLayout = { 0 };
    public static int DrawerLayout_elevation = 0;
    public static int[] FontFamily = { 0, 0, 0, 0, 0, 0, 0 };
    public static int FontFamily_fontProviderAuthority = 0;
    public static int FontFamily_fontProviderCerts = 1;
    public static int FontFamily_fontProviderFetchStrategy = 2;
    public static int FontFamily_fontProviderFetchTimeout = 3;
    public static int FontFamily_fontProviderPackage = 4;
    public static int FontFamily_fontProviderQuery = 5;
    public static int FontFamily_fontProviderSystemFontFamily = 6;
    public static int[] FontFamilyFont = { 16844082, 16844095, 16844144, 16844083, 16844143, 0, 0, 0, 0, 0 };
    public static int FontFamilyFont_android_font = 0;
    public static int FontFamilyFont_android_fontStyle = 1;
    public static int FontFamilyFont_android_fontVariationSettings = 2;
    public static int FontFamilyFont_android_fontWeight = 3;
    public static int FontFamilyFont_android_ttcIndex = 4;
    public static int FontFamilyFont_font = 5;
    public static int FontFamilyFont_fontStyle = 6;
    public static int FontFamilyFont_fontVariationSettings = 7;
    public static int FontFamilyFont_fontWeight = 8;
    public static int FontFamilyFont_ttcIndex = 9;
    public static int[] Fragment = { 16842960, 16842755, 16842961 };
    public static int Fragment_android_id = 0;
    public static int Fragment_android_name = 1;
    public static int Fragment_android_tag = 2;
    public static int[] FragmentContainerView = { 16842755, 16842961 };
    public static int FragmentContainerView_android_name = 0;
    public static int FragmentContainerView_android_tag = 1;
    public static int[] GradientColor = { 16843275, 16843170, 16843171, 16843166, 16844050, 16844051, 16843172, 16843165, 16844048, 16844049, 16843265, 16843169 };
    public static int GradientColor_android_centerColor = 0;
    public static int GradientColor_android_centerX = 1;
    public static int GradientColor_android_centerY = 2;
    public static int GradientColor_android_endColor = 3;
    public static int GradientColor_android_endX = 4;
    public static int GradientColor_android_endY = 5;
    public static int GradientColor_android_gradientRadius = 6;
    public static int GradientColor_android_startColor = 7;
    public static int GradientColor_android_startX = 8;
    public static int GradientColor_android_startY = 9;
    public static int GradientColor_android_tileMode = 10;
    public static int GradientColor_android_type = 11;
    public static int[] GradientColorItem = { 16843173, 16844052 };
    public static int GradientColorItem_android_color = 0;
    public static int GradientColorItem_android_offset = 1;
    public static int[] LoadingImageView = { 0, 0, 0 };
    public static int LoadingImageView_circleCrop = 0;
    public static int LoadingImageView_imageAspectRatio = 1;
    public static int LoadingImageView_imageAspectRatioAdjust = 2;
    public static int[] SignInButton = { 0, 0, 0 };
    public static int SignInButton_buttonSize = 0;
    public static int SignInButton_colorScheme = 1;
    public static int SignInButton_scopeUris = 2;
    public static int[] SwipeRefreshLayout = { 0 };
    public static int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor = 0;

    private styleable() {}
  }
  public static final class xml {
    public static int network_security_config;

    private xml() {}
  }
}
