package com.telrodex.mycommonlibrary;

public final class R {
    public static final class attr {
        public static final int dashed=0x7f010004;
        /**  虚线间隙 
         */
        public static final int dashed_gap=0x7f010009;
        public static final int dashed_height=0x7f010008;
        public static final int dashed_press_color=0x7f010006;
        /**  虚线颜色 
         */
        public static final int dashed_unpress_color=0x7f010005;
        /**  虚线宽度 
         */
        public static final int dashed_width=0x7f010007;
        /**  按下颜色 
         */
        public static final int press_color=0x7f01000a;
        /**  按下资源 
         */
        public static final int press_res=0x7f01000c;
        /**  圆角半径 
         */
        public static final int radius=0x7f010003;
        public static final int shadowDrawable=0x7f010017;
        public static final int shadowVisible=0x7f010018;
        /**  方形 
         */
        public static final int square=0x7f010010;
        public static final int src_press=0x7f01000e;
        public static final int src_unpress=0x7f01000f;
        /**  Title text color. 
         */
        public static final int titleColor=0x7f010000;
        /**  Reference to a theme that should be used to inflate popups
         shown by widgets in the toolbar.
         */
        public static final int toolbarPopupTheme=0x7f010001;
        /**  Reference to a theme that should be used to inflate the
         toolbar and all of its widgets.
         */
        public static final int toolbarTheme=0x7f010002;
        /**  文字按下颜色 
         */
        public static final int txt_press_color=0x7f010011;
        /**  文字未按下颜色 
         */
        public static final int txt_unpress_color=0x7f010012;
        /**  背景未按下颜色 
         */
        public static final int unpress_color=0x7f01000b;
        public static final int unpress_res=0x7f01000d;
    }

    public static final class color {
        public static final int main_color=0x7f09006a;
        public static final int root_color=0x7f090073;
    }

    public static final class dimen {
        public static final int dp_1=0x7f060002;
        public static final int dp_10=0x7f060003;
        public static final int dp_12=0x7f060004;
        public static final int dp_14=0x7f060005;
        public static final int dp_144=0x7f060006;
        public static final int dp_16=0x7f060007;
        public static final int dp_18=0x7f060008;
        public static final int dp_2=0x7f060009;
        public static final int dp_20=0x7f06000a;
        public static final int dp_24=0x7f06000b;
        public static final int dp_26=0x7f06000c;
        public static final int dp_32=0x7f06000d;
        public static final int dp_36=0x7f06000e;
        public static final int dp_4=0x7f06000f;
        public static final int dp_40=0x7f060010;
        public static final int dp_44=0x7f060011;
        public static final int dp_48=0x7f060012;
        public static final int dp_52=0x7f060013;
        public static final int dp_56=0x7f060014;
        public static final int dp_6=0x7f060015;
        public static final int dp_64=0x7f060016;
        public static final int dp_72=0x7f060017;
        public static final int dp_8=0x7f060018;
        public static final int dp_80=0x7f060019;
        public static final int dp_96=0x7f06001a;
        public static final int sp_10=0x7f060033;
        public static final int sp_12=0x7f060034;
        public static final int sp_14=0x7f060035;
        public static final int sp_16=0x7f060036;
        public static final int sp_18=0x7f060037;
        public static final int sp_20=0x7f060038;
        public static final int sp_22=0x7f060039;
        public static final int sp_24=0x7f06003a;
        public static final int sp_28=0x7f06003b;
        public static final int sp_6=0x7f06003c;
        public static final int sp_8=0x7f06003d;
    }

    public static final class drawable {
        public static final int delete_selector=0x7f02002f;
        public static final int ic_empty=0x7f02004e;
        public static final int ic_error=0x7f02004f;
        public static final int ic_loading=0x7f020057;
        public static final int wheel_bg=0x7f0200fc;
        public static final int wheel_bg_holo=0x7f0200fd;
        public static final int wheel_val=0x7f0200fe;
        public static final int wheel_val_holo=0x7f0200ff;
    }

    public static final class id {
        public static final int button1=0x7f0b0150;
        public static final int progressBar1=0x7f0b0151;
        public static final int textView1=0x7f0b014f;
        public static final int tv_wheel_content=0x7f0b0193;
    }

    public static final class layout {
        /**  加载为空的视图 
         */
        public static final int load_empty=0x7f030048;
        /**  加载错误的视图 
         */
        public static final int load_error=0x7f030049;
        /**  加载中的视图 
         */
        public static final int load_ing=0x7f03004a;
        public static final int wheel_textview=0x7f03005c;
    }

    public static final class string {
        /**  应用名称 
         */
        public static final int app_name=0x7f070020;
        /**  加载失败，重试 
         */
        public static final int load_fial=0x7f070027;
        /**  数据为空 
         */
        public static final int load_null=0x7f070028;
        /**  加载中 
         */
        public static final int loading=0x7f070029;
        /**  重新加载 
         */
        public static final int reload=0x7f070043;
        /**  按两次退出应用 
         */
        public static final int two_click_exit=0x7f07004a;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050005;
        public static final int layout_0_fill=0x7f05000e;
        public static final int layout_0_wrap=0x7f05000f;
        public static final int layout_fill_0=0x7f050010;
        /**  填充父 
         */
        public static final int layout_fill_fill=0x7f050011;
        public static final int layout_fill_wrap=0x7f050012;
        public static final int layout_top=0x7f050013;
        public static final int layout_wrap_0=0x7f050014;
        public static final int layout_wrap_fill=0x7f050015;
        /**  包裹内容 
         */
        public static final int layout_wrap_wrap=0x7f050016;
    }

    public static final class styleable {
        /** Attributes that can be used with a ButtonCustom.
           @see #ButtonCustom_dashed_gap
           @see #ButtonCustom_dashed_height
           @see #ButtonCustom_dashed_press_color
           @see #ButtonCustom_dashed_unpress_color
           @see #ButtonCustom_dashed_width
           @see #ButtonCustom_dashed
           @see #ButtonCustom_press_color
           @see #ButtonCustom_press_res
           @see #ButtonCustom_radius
           @see #ButtonCustom_src_press
           @see #ButtonCustom_src_unpress
           @see #ButtonCustom_square
           @see #ButtonCustom_txt_press_color
           @see #ButtonCustom_txt_unpress_color
           @see #ButtonCustom_unpress_color
           @see #ButtonCustom_unpress_res
         */
        public static final int[] ButtonCustom={
        0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
        0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
        0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
        0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012
        };
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#radius}
          attribute's value can be found in the {@link #ButtonCustom} array.
          @attr name com.telrodex.mycommonlibrary:radius
        */
        public static final int ButtonCustom_radius=0;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#dashed}
          attribute's value can be found in the {@link #ButtonCustom} array.
          @attr name com.telrodex.mycommonlibrary:dashed
        */
        public static final int ButtonCustom_dashed=1;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#dashed_unpress_color}
          attribute's value can be found in the {@link #ButtonCustom} array.
          @attr name com.telrodex.mycommonlibrary:dashed_unpress_color
        */
        public static final int ButtonCustom_dashed_unpress_color=2;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#dashed_press_color}
          attribute's value can be found in the {@link #ButtonCustom} array.
          @attr name com.telrodex.mycommonlibrary:dashed_press_color
        */
        public static final int ButtonCustom_dashed_press_color=3;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#dashed_width}
          attribute's value can be found in the {@link #ButtonCustom} array.
          @attr name com.telrodex.mycommonlibrary:dashed_width
        */
        public static final int ButtonCustom_dashed_width=4;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#dashed_height}
          attribute's value can be found in the {@link #ButtonCustom} array.
          @attr name com.telrodex.mycommonlibrary:dashed_height
        */
        public static final int ButtonCustom_dashed_height=5;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#dashed_gap}
          attribute's value can be found in the {@link #ButtonCustom} array.
          @attr name com.telrodex.mycommonlibrary:dashed_gap
        */
        public static final int ButtonCustom_dashed_gap=6;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#press_color}
          attribute's value can be found in the {@link #ButtonCustom} array.
          @attr name com.telrodex.mycommonlibrary:press_color
        */
        public static final int ButtonCustom_press_color=7;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#unpress_color}
          attribute's value can be found in the {@link #ButtonCustom} array.
          @attr name com.telrodex.mycommonlibrary:unpress_color
        */
        public static final int ButtonCustom_unpress_color=8;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#press_res}
          attribute's value can be found in the {@link #ButtonCustom} array.
          @attr name com.telrodex.mycommonlibrary:press_res
        */
        public static final int ButtonCustom_press_res=9;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#unpress_res}
          attribute's value can be found in the {@link #ButtonCustom} array.

          @attr name com.telrodex.mycommonlibrary:unpress_res
        */
        public static final int ButtonCustom_unpress_res=10;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#src_press}
          attribute's value can be found in the {@link #ButtonCustom} array.
          @attr name com.telrodex.mycommonlibrary:src_press
        */
        public static final int ButtonCustom_src_press=11;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#src_unpress}
          attribute's value can be found in the {@link #ButtonCustom} array.
          @attr name com.telrodex.mycommonlibrary:src_unpress
        */
        public static final int ButtonCustom_src_unpress=12;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#square}
          attribute's value can be found in the {@link #ButtonCustom} array.

          @attr name com.telrodex.mycommonlibrary:square
        */
        public static final int ButtonCustom_square=13;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#txt_press_color}
          attribute's value can be found in the {@link #ButtonCustom} array.
          @attr name com.telrodex.mycommonlibrary:txt_press_color
        */
        public static final int ButtonCustom_txt_press_color=14;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#txt_unpress_color}
          attribute's value can be found in the {@link #ButtonCustom} array.
          @attr name com.telrodex.mycommonlibrary:txt_unpress_color
        */
        public static final int ButtonCustom_txt_unpress_color=15;
        /** Attributes that can be used with a DrawShadowFrameLayout.
           @see #DrawShadowFrameLayout_shadowDrawable
           @see #DrawShadowFrameLayout_shadowVisible
         */
        public static final int[] DrawShadowFrameLayout={
        	0x7f010017, 0x7f010018
        };
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#shadowDrawable}
          attribute's value can be found in the {@link #DrawShadowFrameLayout} array.

          @attr name com.telrodex.mycommonlibrary:shadowDrawable
        */
        public static final int DrawShadowFrameLayout_shadowDrawable=0;
        /**
          <p>This symbol is the offset where the {@link com.telrodex.mycommonlibrary.R.attr#shadowVisible}
          attribute's value can be found in the {@link #DrawShadowFrameLayout} array.

          @attr name com.telrodex.mycommonlibrary:shadowVisible
        */
        public static final int DrawShadowFrameLayout_shadowVisible=1;
    }

}
