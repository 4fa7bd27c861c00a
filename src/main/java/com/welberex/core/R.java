package com.welberex.core;

public final class R {
	public static final class array {
		public static final int share_services=0x7f0a0000;
	}
	public static final class dimen {
		public static final int shareEmail_btn=0x7f080008;
		public static final int shareEmail_edit=0x7f080007;
		public static final int shareEmail_title=0x7f080006;
		public static final int shareItem_size=0x7f080009;
	}
	public static final class drawable {
		public static final int border=0x7f02001a;
		public static final int icon_default=0x7f02003c;
	}
	public static final class layout {
		public static final int share=0x7f030026;
		public static final int share_get_email=0x7f030027;
		public static final int share_item=0x7f030028;
	}
	public static final class string {
		public static final int share=0x7f060028;
		public static final int shareTheme=0x7f060027;
		public static final int sorryShare=0x7f060026;
		public static final int cancel=0x7f060029;
		public static final int email_share_title=0x7f06002a;
	}
	public static final class color {
		public static final int canyan=0x7f090002;
	}
	public static final class id {
		public static final int share_cancel_btn=0x7f0b00bc;
		public static final int share_dialog_email=0x7f0b00be;
		public static final int share_email=0x7f0b00c0;
		public static final int share_email_text=0x7f0b00bf;
		public static final int share_get_email_button=0x7f0b00c1;
		public static final int share_img=0x7f0b00c2;
		public static final int share_layout=0x7f0b00bb;
		public static final int share_list=0x7f0b00bd;
		public static final int share_service=0x7f0b00c3;
	}
}
