package com.caldaza.ads;

public final class R {

	public static final class anim {
		public static final int left_in = 0x7f050002;
		public static final int left_out = 0x7f050003;
		public static final int pop_in = 0x7f050004;
		public static final int pop_out = 0x7f050005;
		public static final int right_in = 0x7f050006;
		public static final int right_out = 0x7f050007;
		public static final int rotate_spinner = 0x7f050008;
		public static final int slide_down_bottom = 0x7f050009;
		public static final int slide_down_top = 0x7f05000a;
		public static final int slide_in = 0x7f05000b;
		public static final int slide_out = 0x7f05000c;
		public static final int slide_up_bottom = 0x7f05000d;
		public static final int slide_up_in = 0x7f05000e;
		public static final int slide_up_out = 0x7f05000f;
		public static final int slide_up_top = 0x7f050010;
		public static final int top_in = 0x7f050011;
		public static final int top_in_then_out = 0x7f050012;
		public static final int top_out = 0x7f050013;
		public static final int viberate = 0x7f050014;
	}

	public static final class attr {
		public static final int adSize = 0x7f010000;
		public static final int adSizes = 0x7f010001;
		public static final int adUnitId = 0x7f010002;
		public static final int buttonSize = 0x7f01001b;
		public static final int circleCrop = 0x7f010010;
		public static final int colorScheme = 0x7f01001c;
		public static final int imageAspectRatio = 0x7f01000f;
		public static final int imageAspectRatioAdjust = 0x7f01000e;
		public static final int scopeUris = 0x7f01001d;
	}

	public static final class bool {
		public static final int isTablet = 0x7f0a0000;
	}

	public static final class color {
		public static final int common_google_signin_btn_text_dark = 0x7f0c0028;
		public static final int common_google_signin_btn_text_dark_default = 0x7f0c0018;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f0c0019;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f0c001a;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f0c001b;
		public static final int common_google_signin_btn_text_light = 0x7f0c0029;
		public static final int common_google_signin_btn_text_light_default = 0x7f0c001c;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f0c001d;
		public static final int common_google_signin_btn_text_light_focused = 0x7f0c001e;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f0c001f;
		public static final int gray = 0x7f0c0020;
		public static final int green = 0x7f0c0021;
		public static final int layout_download_normal = 0x7f0c0022;
		public static final int layout_download_press = 0x7f0c0023;
		public static final int light_gray = 0x7f0c0024;
		public static final int red = 0x7f0c0025;
	}

	public static final class dimen {
		public static final int button_item_download = 0x7f080009;
		public static final int button_item_open = 0x7f08000a;
		public static final int landscape_padding_viewpager = 0x7f080006;
		public static final int margintop_indicator_type5_land = 0x7f08000b;
		public static final int min_width_offerwall_button_portrait_mode = 0x7f080026;
		public static final int pager_margin = 0x7f080007;
		public static final int portrait_padding_viewpager = 0x7f080008;
	}

	public static final class drawable {
		public static final int background_layout_download_game = 0x7f020003;
		public static final int background_layout_download_round_corner = 0x7f020004;
		public static final int bg_gradient_black_transparent = 0x7f020008;
		public static final int btn_close = 0x7f020009;
		public static final int button_download = 0x7f02000b;
		public static final int button_download_focus = 0x7f02000c;
		public static final int button_download_item_offerwall = 0x7f02000d;
		public static final int button_download_item_offerwall_focus = 0x7f02000e;
		public static final int button_download_item_offerwall_normal = 0x7f02000f;
		public static final int button_download_normal = 0x7f020010;
		public static final int button_open = 0x7f020011;
		public static final int button_open_focus = 0x7f020012;
		public static final int button_open_normal = 0x7f020013;
		public static final int common_full_open_on_phone = 0x7f02002e;
		public static final int common_google_signin_btn_icon_dark = 0x7f02002f;
		public static final int common_google_signin_btn_icon_dark_disabled = 0x7f020030;
		public static final int common_google_signin_btn_icon_dark_focused = 0x7f020031;
		public static final int common_google_signin_btn_icon_dark_normal = 0x7f020032;
		public static final int common_google_signin_btn_icon_dark_pressed = 0x7f020033;
		public static final int common_google_signin_btn_icon_light = 0x7f020034;
		public static final int common_google_signin_btn_icon_light_disabled = 0x7f020035;
		public static final int common_google_signin_btn_icon_light_focused = 0x7f020036;
		public static final int common_google_signin_btn_icon_light_normal = 0x7f020037;
		public static final int common_google_signin_btn_icon_light_pressed = 0x7f020038;
		public static final int common_google_signin_btn_text_dark = 0x7f020039;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f02003a;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f02003b;
		public static final int common_google_signin_btn_text_dark_normal = 0x7f02003c;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f02003d;
		public static final int common_google_signin_btn_text_light = 0x7f02003e;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f02003f;
		public static final int common_google_signin_btn_text_light_focused = 0x7f020040;
		public static final int common_google_signin_btn_text_light_normal = 0x7f020041;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f020042;
		public static final int common_ic_googleplayservices = 0x7f020043;
		public static final int grid_item_normal = 0x7f02007f;
		public static final int grid_item_pressed = 0x7f020080;
		public static final int ic_close_16dp = 0x7f02005a;
		public static final int ic_coin_orange_18dp = 0x7f02005b;
		public static final int ic_coin_white_18dp = 0x7f02005c;
		public static final int ic_download_gray_12dp = 0x7f02005d;
		public static final int ic_download_white = 0x7f02005e;
		public static final int ic_download_white_12dp = 0x7f02005f;
		public static final int ic_download_white_15dp = 0x7f020060;
		public static final int ic_download_white_20dp = 0x7f020061;
		public static final int ic_download_white_27dp = 0x7f020062;
		public static final int indicator_inactive = 0x7f020069;
		public static final int indicator_orange = 0x7f02006a;
		public static final int indicator_white = 0x7f02006b;
		public static final int no_image = 0x7f020078;
		public static final int no_loaded_portrait = 0x7f020079;
		public static final int one = 0x7f02007a;
		public static final int selector_grid_item = 0x7f02007b;
		public static final int textview_coin_bg = 0x7f02007c;
		public static final int textview_free = 0x7f02007d;
		public static final int textview_free_gray = 0x7f02007e;
	}

	public static final class id {
		public static final int adjust_height = 0x7f0d0000;
		public static final int adjust_width = 0x7f0d0001;
		public static final int auto = 0x7f0d0006;
		public static final int btn_category_game = 0x7f0d0028;
		public static final int btn_close = 0x7f0d0044;
		public static final int btn_coin = 0x7f0d0041;
		public static final int btn_coin_item = 0x7f0d006a;
		public static final int btn_download_now = 0x7f0d0040;
		public static final int btn_install = 0x7f0d006b;
		public static final int btn_open = 0x7f0d006c;
		public static final int dark = 0x7f0d0007;
		public static final int ic_download_button = 0x7f0d0024;
		public static final int icon_only = 0x7f0d0003;
		public static final int image_display = 0x7f0d0068;
		public static final int image_type_1_to_4 = 0x7f0d006d;
		public static final int img_app_icon = 0x7f0d0069;
		public static final int indicator = 0x7f0d0067;
		public static final int item_imageview = 0x7f0d004a;
		public static final int layout_ad = 0x7f0d0047;
		public static final int layout_button = 0x7f0d003f;
		public static final int layout_featured = 0x7f0d0038;
		public static final int layout_featured_info = 0x7f0d003a;
		public static final int layout_game_download = 0x7f0d0023;
		public static final int layout_game_name = 0x7f0d0022;
		public static final int layout_indicator = 0x7f0d0046;
		public static final int layout_indicators = 0x7f0d0048;
		public static final int layout_lines = 0x7f0d0042;
		public static final int layout_offerwall_indicators = 0x7f0d003e;
		public static final int layout_root = 0x7f0d001a;
		public static final int light = 0x7f0d0008;
		public static final int linearLayout1 = 0x7f0d0045;
		public static final int none = 0x7f0d0002;
		public static final int overlap_pager = 0x7f0d0049;
		public static final int root_layout = 0x7f0d0037;
		public static final int sc_spots = 0x7f0d0036;
		public static final int spotsView = 0x7f0d0043;
		public static final int standard = 0x7f0d0004;
		public static final int tv_free = 0x7f0d003d;
		public static final int tv_name_game = 0x7f0d003b;
		public static final int tv_number = 0x7f0d003c;
		public static final int txt_download = 0x7f0d0025;
		public static final int txt_game_name = 0x7f0d0027;
		public static final int txt_icon_download = 0x7f0d0029;
		public static final int txt_mobcoin = 0x7f0d0026;
		public static final int view_pager = 0x7f0d0039;
		public static final int wide = 0x7f0d0005;
	}

	public static final class integer {
		public static final int google_play_services_version = 0x7f090001;
		public static final int grid_numColumns = 0x7f090000;
	}

	public static final class layout {
		public static final int button_download_game = 0x7f040001;
		public static final int button_popup_layout = 0x7f040002;
		public static final int dialog_offerwall_ = 0x7f040007;
		public static final int dialog_popup_1_3_ = 0x7f040008;
		public static final int dialog_popup_2_4_ = 0x7f040009;
		public static final int dialog_popup_5 = 0x7f04000a;
		public static final int dialog_popup_5_item = 0x7f04000b;
		public static final int indicator_view = 0x7f040015;
		public static final int item_image_feature = 0x7f040016;
		public static final int item_offerwall = 0x7f040017;
		public static final int item_type_1_to_4 = 0x7f040018;
	}

	public static final class string {
		public static final int accept = 0x7f07002a;
		public static final int blank = 0x7f07002e;
		public static final int common_google_play_services_enable_button = 0x7f070011;
		public static final int common_google_play_services_enable_text = 0x7f070012;
		public static final int common_google_play_services_enable_title = 0x7f070013;
		public static final int common_google_play_services_install_button = 0x7f070014;
		public static final int common_google_play_services_install_text_phone = 0x7f070015;
		public static final int common_google_play_services_install_text_tablet = 0x7f070016;
		public static final int common_google_play_services_install_title = 0x7f070017;
		public static final int common_google_play_services_notification_ticker = 0x7f070018;
		public static final int common_google_play_services_unknown_issue = 0x7f070019;
		public static final int common_google_play_services_unsupported_text = 0x7f07001a;
		public static final int common_google_play_services_unsupported_title = 0x7f07001b;
		public static final int common_google_play_services_update_button = 0x7f07001c;
		public static final int common_google_play_services_update_text = 0x7f07001d;
		public static final int common_google_play_services_update_title = 0x7f07001e;
		public static final int common_google_play_services_updating_text = 0x7f07001f;
		public static final int common_google_play_services_updating_title = 0x7f070020;
		public static final int common_google_play_services_wear_update_text = 0x7f070021;
		public static final int common_open_on_phone = 0x7f070022;
		public static final int common_signin_button_text = 0x7f070023;
		public static final int common_signin_button_text_long = 0x7f070024;
		public static final int create_calendar_message = 0x7f070038;
		public static final int create_calendar_title = 0x7f070039;
		public static final int debug_menu_ad_information = 0x7f07003a;
		public static final int debug_menu_creative_preview = 0x7f07003b;
		public static final int debug_menu_title = 0x7f07003c;
		public static final int debug_menu_troubleshooting = 0x7f07003d;
		public static final int decline = 0x7f07003e;
		public static final int dont_show_again_today = 0x7f070026;
		public static final int download = 0x7f070027;
		public static final int open = 0x7f070029;
		public static final int store_picture_message = 0x7f07004e;
		public static final int store_picture_title = 0x7f07004f;
	}

	public static final class style {
		public static final int Button = 0x7f0b0003;
		public static final int ButtonFeatureOfferWall = 0x7f0b0008;
		public static final int ButtonFeatureOfferWall_Download = 0x7f0b0009;
		public static final int ButtonFeatureOfferWall_Download_OfferWallBig = 0x7f0b000a;
		public static final int ButtonFeaturePortrait = 0x7f0b000b;
		public static final int ButtonFeaturePortrait_DownloadFeaturePortrait = 0x7f0b000c;
		public static final int ButtonItem = 0x7f0b000d;
		public static final int ButtonItem_DownloadItem = 0x7f0b000e;
		public static final int ButtonOpen = 0x7f0b000f;
		public static final int ButtonOpen_Open = 0x7f0b0010;
		public static final int ButtonType5 = 0x7f0b0011;
		public static final int ButtonType5_Download = 0x7f0b0012;
		public static final int ButtonType5_Download_Big = 0x7f0b0013;
		public static final int Button_Download = 0x7f0b0004;
		public static final int Button_Download_Big = 0x7f0b0005;
		public static final int Button_Download_Coin = 0x7f0b0006;
		public static final int Button_Download_OfferWallBig = 0x7f0b0007;
		public static final int CustomDialog = 0x7f0b0016;
		public static final int CustomDialogAnimation = 0x7f0b0017;
		public static final int IconDownload = 0x7f0b0019;
		public static final int IconDownload_Small = 0x7f0b001a;
		public static final int TextCoin = 0x7f0b002b;
		public static final int TextCoinFeatureOfferWallLand = 0x7f0b002d;
		public static final int TextCoin_Big = 0x7f0b002c;
		public static final int TextDownload = 0x7f0b002e;
		public static final int TextDownload_Gray = 0x7f0b002f;
		public static final int TextFree = 0x7f0b0030;
		public static final int TextFree_Gray = 0x7f0b0031;
		public static final int TextFree_Normal = 0x7f0b0032;
		public static final int TextTitle = 0x7f0b0033;
		public static final int TextTitle_Black = 0x7f0b0034;
		public static final int Theme_IAPTheme = 0x7f0b0035;
	}

	public static final class styleable {
		public static final int[] AdsAttrs = { 0x7f010000, 0x7f010001, 0x7f010002 };
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int[] LoadingImageView = { 0x7f01000e, 0x7f01000f, 0x7f010010 };
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] SignInButton = { 0x7f01001b, 0x7f01001c, 0x7f01001d };
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
	}
}
