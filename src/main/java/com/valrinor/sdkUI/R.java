package com.valrinor.sdkUI;

public final class R {
	public static final class color {
		public static final int background_color = 0x7f090000;
		public static final int background_color_white = 0x7f090001;
		public static final int background_color_yellow = 0x7f090002;
		public static final int text_color_black = 0x7f090006;
		public static final int text_color_black_0 = 0x7f090007;
		public static final int text_color_orange = 0x7f090008;
		public static final int text_color_white = 0x7f090005;
		public static final int background_color_white_notice = 0x7f090004;
		public static final int background_color_transparent = 0x7f090003;
		public static final int readbook_text_sun = 0x7f09000c; 
		public static final int readbook_bgblue = 0x7f090011;
		public static final int readbook_bggree = 0x7f090010;
		public static final int readbook_bgbron = 0x7f09000f;
		public static final int readbook_bg_sun = 0x7f09000b;
		public static final int readbook_title1 = 0x7f090013;
		public static final int readbook_bg_night = 0x7f090009;
		public static final int readbook_text_night = 0x7f09000a;
		public static final int readbook_title3 = 0x7f090014;
		public static final int readbook_redtitle = 0x7f090015;
		public static final int readbook_bgred = 0x7f090012;
		public static final int readbook_bgcahki = 0x7f09000e;
		public static final int readbook_readnight = 0x7f090016;
		public static final int readbook_bgwhite = 0x7f09000d;


	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f070005;
		public static final int activity_vertical_margin = 0x7f070006;
	}
	public static final class drawable {
		public static final int bg_edit = 0x7f020011;
		public static final int bg_orange = 0x7f020015;
		public static final int bg_title = 0x7f020018;
		public static final int bg_white = 0x7f02001a;
		public static final int bg_yellow = 0x7f02001b;
		public static final int btn_bg_mo_second = 0x7f020064;
		public static final int btn_bg_yys = 0x7f020065;
		public static final int btn_text_color_black = 0x7f02006e;
		public static final int btn_text_color_white = 0x7f02006f;
		public static final int ic_launcher = 0x7f0200b0;
		public static final int icon_fee = 0x7f0200b3;
		public static final int icon_goods = 0x7f0200b4;
		public static final int icon_mobile = 0x7f0200b6;
		public static final int icon_notice = 0x7f0200b7;
		public static final int icon_result_error = 0x7f0200ba;
		public static final int icon_result_right = 0x7f0200bb;
		public static final int icon_tel = 0x7f0200bd;
		public static final int line = 0x7f0200d6;
		public static final int mo2_btn_bg_normal = 0x7f0200ed;
		public static final int mo2_btn_bg_press = 0x7f0200ee;
		public static final int mo_second_layout = 0x7f0200ef;
		public static final int notice_line = 0x7f0200fc;
		public static final int yys_bg_normal = 0x7f020266;
		public static final int yys_bg_press = 0x7f020267;

	}
	public static final class id {
		public static final int btn_close=0x7f06016a;
		public static final int btn_code = 0x7f0601ad;
		public static final int btn_dx=0x7f06016f;
		public static final int btn_finish = 0x7f0601b1;
		public static final int btn_lt = 0x7f06016e;
		public static final int btn_mo = 0x7f0601a8;
		public static final int btn_send_msg = 0x7f0601b2;
		public static final int btn_yd = 0x7f06016d;
		public static final int btn_yys_sel = 0x7f060170;
		public static final int code_layout = 0x7f0601a9;
		public static final int dialog_layout = 0x7f0601af;
		public static final int et_code = 0x7f0601aa;
		public static final int et_mobile = 0x7f0601d5;
		public static final int ll_error_info = 0x7f060168;
		public static final int ll_sel_yys = 0x7f0601a7;
		public static final int ll_yys_layout = 0x7f06016c;
		public static final int mo_second_layout = 0x7f0601b0;
		public static final int noticeBottom = 0x7f0601ae;
		public static final int progressBar1 = 0x7f060172;
		public static final int rl_dialog = 0x7f060171;
		public static final int submit_layout = 0x7f0601a3;
		public static final int textView1 = 0x7f06004f;
		public static final int text_notice = 0x7f06016b;
		public static final int tv_error = 0x7f060169;
		public static final int tv_fee = 0x7f0601a4;
		public static final int tv_goodsname = 0x7f0601a5;
		public static final int tv_notice_mid = 0x7f0601a6;
		public static final int tv_notice_mid_code = 0x7f0601ac;
		public static final int tv_timer = 0x7f0601ab;

		public static final int btn_get_code = 0x7f0601d8;
		public static final int btn_rdo = 0x7f0601d7;
		public static final int et_goodsName = 0x7f0601d6;
		public static final int tv_pay_result = 0x7f060246;
		public static final int btn_back_input = 0x7f060247;
		public static final int tv_info1=0x7f060248;
		public static final int tv_info2 = 0x7f060249;

	}
	public static final class layout {
		public static final int load_layout=0x7f03004f;
		public static final int mo_layout = 0x7f03005f;
		public static final int mo_second_layout = 0x7f030060;
		public static final int pay_rdo=0x7f03006e;
		public static final int result_error_layout = 0x7f03007d;
		public static final int result_error_with_back_input_layout = 0x7f03007e;

		public static final int result_success_layout = 0x7f03007f;


	}
	public static final class string {
		public static final int action_settings=0x7f080007;
		public static final int app_name = 0x7f080006;
		public static final int hello_world = 0x7f080008;
	}
	public static final class style {
		public static final int CFullscreen = 0x7f0a0002;

        public static final int AppTheme = 0x7f0a0001;
        public static final int AppBaseTheme = 0x7f0a0000;
	}

}
