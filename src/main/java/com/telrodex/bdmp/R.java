package com.telrodex.bdmp;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }

    public static final class drawable {
        public static final int icon_wdwz=0x7f020093;
    }

    public static final class id {
        public static final int mv=0x7f0b0031;
    }

    public static final class layout {
        public static final int activity_main=0x7f030014;
    }

    public static final class string {
        public static final int action_settings=0x7f07001d;
        public static final int app_name=0x7f070020;
        public static final int hello_world=0x7f070026;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        /**  Application theme. 
         */
        public static final int AppTheme=0x7f050005;
    }

}
