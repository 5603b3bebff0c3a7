package com.ad.crosspromo;

public final class R {

	public static final class string {
		public static final int app_name = 2131034169;
	}

	public static final class layout {
		public static final int interstitial_banner = 2130903068;
		public static final int video_banner = 2130903088;
	}

	public static final class id {
		public static final int activity_player = 2131361887;
		public static final int close_cross_image = 2131361890;
		public static final int imageView = 2131361889;
		public static final int interstitial = 2131361888;
		public static final int removeadsbtn = 2131361891;
		public static final int sound_button = 2131361916;
		public static final int video_downcounter = 2131361917;
		public static final int video_view = 2131361915;
	}

	public static final class drawable {
		public static final int mute_button = 2130837610;
		public static final int remove_ads_round = 2130837621;
		public static final int rounded_button = 2130837622;
		public static final int timer_back_1 = 2130837623;
		public static final int unmute_button = 2130837624;
	}
}
