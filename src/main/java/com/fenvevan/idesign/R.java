package com.fenvevan.idesign;

public final class R {
    public static final class drawable {
        public static final int i_active=0x7f020084;
        public static final int i_darkgray=0x7f020085;
        public static final int i_gray=0x7f020086;
        public static final int i_gray_arrow=0x7f020087;
        public static final int i_gray_dots=0x7f020088;
        public static final int i_green=0x7f020089;
        public static final int i_orange=0x7f02008a;
        public static final int i_red=0x7f02008b;
        public static final int i_white=0x7f02008c;
        public static final int i_white_green=0x7f02008d;
        public static final int i_white_red=0x7f02008e;
        public static final int i_white_yellow=0x7f02008f;
        public static final int ibutton=0x7f020090;
        public static final int ibutton_green=0x7f020091;
        public static final int ibutton_red=0x7f020092;
        public static final int ibutton_text=0x7f020093;
        public static final int ibutton_text_green=0x7f020094;
        public static final int ibutton_text_red=0x7f020095;
        public static final int ibutton_text_yellow=0x7f020096;
        public static final int ibutton_yellow=0x7f020097;
        public static final int iedittext=0x7f02009f;
        public static final int ispinner=0x7f0200a2;
        public static final int itextview=0x7f0200a3;
    }
    public static final class string {
        public static final int app_name=0x7f0b0047;
    }
    public static final class style {
        public static final int AppTheme=0x7f0c0063;
        public static final int ibutton=0x7f0c005c;
        public static final int ibutton_green=0x7f0c005f;
        public static final int ibutton_red=0x7f0c005d;
        public static final int ibutton_yellow=0x7f0c005e;
        public static final int iedittext=0x7f0c0061;
        public static final int ispinner=0x7f0c0062;
        public static final int itextview=0x7f0c0060;
    }
}
