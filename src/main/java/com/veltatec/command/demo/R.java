package com.veltatec.command.demo;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f02004d;
    }
    public static final class id {
        public static final int button=0x7f0500d2;
        public static final int buttonConnect=0x7f0500ce;
        public static final int buttonPower=0x7f0500d3;
        public static final int button_close_camera=0x7f0500d5;
        public static final int button_switchto_video=0x7f0500d0;
        public static final int buttoncamera=0x7f0500cf;
        public static final int buttoncameraflashlight=0x7f0500d1;
        public static final int editTextIp=0x7f0500cb;
        public static final int editTextPort=0x7f0500cd;
        public static final int editTextPower=0x7f0500d4;
        public static final int editTextsettings=0x7f0500d7;
        public static final int get_all_settings=0x7f0500d6;
        public static final int textViewIp=0x7f0500ca;
        public static final int textViewPort=0x7f0500cc;
    }
    public static final class layout {
        public static final int main=0x7f030024;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int change_flash_light_mode=0x7f070024;
        public static final int close_camera=0x7f070027;
        public static final int connect_to_device=0x7f070021;
        public static final int get_camera_setting_picture_size=0x7f070028;
        public static final int get_power_state=0x7f070026;
        public static final int start_camera=0x7f070022;
        public static final int switch_to_video_mode=0x7f070023;
        public static final int take_picture_video=0x7f070025;
    }
}
