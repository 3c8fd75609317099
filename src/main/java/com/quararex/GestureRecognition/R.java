package com.quararex.GestureRecognition;

public final class R {
	private R() {}
	
	public static final class attr {
		private attr() {}
		
		public static final int aspect=0x7f020007;
		public static final int mBitmapBtnDefault=0x7f020049;
		public static final int mBitmapBtnTouched=0x7f02004a;
		public static final int mBitmapCircleDefault=0x7f02004b;
		public static final int mBitmapCircleGreen=0x7f02004c;
		public static final int mBitmapCircleRed=0x7f02004d;
		public static final int mPathPaintColor=0x7f02004e;
		public static final int mStrokeAlpha=0x7f02004f;
		public static final int viewBackground=0x7f0200a2;
		public static final int viewForeground=0x7f0200a3;
	}
	
	
	public static final class drawable {
		private drawable() {}
		
		public static final int transparent=0x7f0601aa;
		public static final int txz_pwd_bg_1=0x7f0601d2;
		public static final int txz_pwd_bg_1_on=0x7f0601d3;
		public static final int v6_fig=0x7f060271;
		public static final int v6_fig_on=0x7f060272;
	}
	
	public static final class string {
		private string() {}
		
		public static final int app_name=0x7f0c0005;
		public static final int lockpattern_error_count=0x7f0c005e;
		public static final int lockpattern_error_retry=0x7f0c005f;
		public static final int lockpattern_info_10=0x7f0c0060;
		public static final int lockpattern_info_11=0x7f0c0061;
		public static final int lockpattern_info_2=0x7f0c0062;
		public static final int lockpattern_info_3=0x7f0c0063;
		public static final int lockpattern_info_4=0x7f0c0064;
		public static final int lockpattern_info_5=0x7f0c0065;
		public static final int lockpattern_info_6=0x7f0c0066;
		public static final int lockpattern_info_7=0x7f0c0067;
		public static final int lockpattern_info_9=0x7f0c0068;
		public static final int lockpattern_recording_incorrect_too_short=0x7f0c0069;
		public static final int lockscreen_access_pattern_cell_added=0x7f0c006a;
		public static final int lockscreen_access_pattern_cleared=0x7f0c006b;
		public static final int lockscreen_access_pattern_detected=0x7f0c006c;
		public static final int lockscreen_access_pattern_start=0x7f0c006d;
	}
	
	public static final class dimen {
		private dimen() {}
		
		public static final int activity_horizontal_margin=0x7f050001;
		public static final int activity_vertical_margin=0x7f050002;
	}
	
	public static final class styleable {
		private styleable() {}
		
		public static final int[] LockPatternView={
			0x7f020007, 0x7f020049, 0x7f02004a, 0x7f02004b, 
			0x7f02004c, 0x7f02004d, 0x7f02004e, 0x7f02004f
		};
		public static final int LockPatternView_aspect=0;
		public static final int LockPatternView_mBitmapBtnDefault=1;
		public static final int LockPatternView_mBitmapBtnTouched=2;
		public static final int LockPatternView_mBitmapCircleDefault=3;
		public static final int LockPatternView_mBitmapCircleGreen=4;
		public static final int LockPatternView_mBitmapCircleRed=5;
		public static final int LockPatternView_mPathPaintColor=6;
		public static final int LockPatternView_mStrokeAlpha=7;
		public static final int[] SlidingView={
			0x7f0200a2, 0x7f0200a3
		};
		public static final int SlidingView_viewBackground=0;
		public static final int SlidingView_viewForeground=1;
	}
}
