package com.velreren.uc;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int transparent = 0x7f050000;
	}

	public static final class drawable {
		public static final int ic_hhgl = 0x7f020000;
		public static final int ic_launcher = 0x7f020001;
		public static final int shipandlogo = 0x7f020002;
		public static final int string = 0x7f020003;
		public static final int stringbg = 0x7f020004;
		public static final int textbg = 0x7f020005;
		public static final int tq_back = 0x7f020006;
		public static final int tq_button = 0x7f020007;
		public static final int tq_exit = 0x7f020008;
		public static final int tq_gif_frame_btn_bg = 0x7f020009;
		public static final int tq_startbg = 0x7f02000a;
	}

	public static final class id {
		public static final int ap_copymessage = 0x7f070002;
		public static final int ap_copyprogressBar = 0x7f070003;
		public static final int ap_message = 0x7f070006;
		public static final int ap_pchecknewver = 0x7f07000b;
		public static final int ap_progressBardetail = 0x7f070005;
		public static final int ap_progressTextView = 0x7f07000a;
		public static final int ap_progressrateview = 0x7f070009;
		public static final int ap_upcancelbutton = 0x7f070008;
		public static final int ap_updownbutton = 0x7f070007;
		public static final int imageView1 = 0x7f070000;
		public static final int imageView2 = 0x7f070001;
		public static final int relativeLayout1 = 0x7f070004;
		public static final int tq_btn_back = 0x7f07000e;
		public static final int tq_btn_exit = 0x7f07000d;
		public static final int tq_txt_Title = 0x7f07000c;
		public static final int tq_wv_browser = 0x7f07000f;
	}

	public static final class layout {
		public static final int tq_copyresfiles = 0x7f030000;
		public static final int tq_update = 0x7f030001;
		public static final int tq_webdlg = 0x7f030002;
	}

	public static final class string {
		public static final int app_name = 0x7f040001;
		public static final int appexitcancel = 0x7f040005;
		public static final int appexitgame = 0x7f040003;
		public static final int appexitgametitle = 0x7f040002;
		public static final int appexitok = 0x7f040004;
		public static final int cancelbutton = 0x7f04000e;
		public static final int checknewver = 0x7f04001e;
		public static final int closebutton = 0x7f040018;
		public static final int copycurper = 0x7f040014;
		public static final int copycurstep = 0x7f040012;
		public static final int copyfilesalert = 0x7f04000f;
		public static final int copyfirstlogin = 0x7f040011;
		public static final int copymergper = 0x7f040015;
		public static final int copypercent = 0x7f040010;
		public static final int copysigposper = 0x7f040013;
		public static final int detectversion = 0x7f04001a;
		public static final int downbutton = 0x7f040017;
		public static final int forceupdate = 0x7f04001f;
		public static final int hello = 0x7f040000;
		public static final int inputok = 0x7f04002b;
		public static final int inputtip = 0x7f04002c;
		public static final int invite_dialog_message = 0x7f04000d;
		public static final int invite_dialog_title = 0x7f04000c;
		public static final int lowspace = 0x7f04000b;
		public static final int netmessage = 0x7f040008;
		public static final int netset = 0x7f040006;
		public static final int nettitle = 0x7f040007;
		public static final int notsdcard = 0x7f04000a;
		public static final int pausebutton = 0x7f040019;
		public static final int progresstip = 0x7f04001c;
		public static final int progversion = 0x7f040016;
		public static final int rateview = 0x7f04001d;
		public static final int respackexpire = 0x7f04001b;
		public static final int sdcardmessage = 0x7f040009;
		public static final int updcurper = 0x7f04002a;
		public static final int upddownApkloading = 0x7f040021;
		public static final int upddownResloading = 0x7f040022;
		public static final int updfirstupdate = 0x7f040020;
		public static final int updok = 0x7f040029;
		public static final int updunknowerror = 0x7f040028;
		public static final int updunpressRes = 0x7f040023;
		public static final int updunpressfaile = 0x7f040025;
		public static final int updupdatefaile = 0x7f040024;
		public static final int updupdatefailecon = 0x7f040027;
		public static final int updupdateinitfaile = 0x7f040026;
	}

	public static final class style {
		public static final int tq_webdialog = 0x7f060000;
	}
}
