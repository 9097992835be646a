package com.example.my_library_jpush;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }

    public static final class id {
        public static final int action_settings=0x7f0b019f;
    }

    public static final class menu {
        public static final int menu_main=0x7f0a0001;
    }

    public static final class string {
        public static final int action_settings=0x7f07001d;
        public static final int app_name=0x7f070020;
        public static final int hello_world=0x7f070026;
    }

}
