package com.fenvevan.webview;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020099;
    }
    public static final class id {
        public static final int webview=0x7f0a0033;
    }
    public static final class layout {
        public static final int bowebview=0x7f030014;
    }
}
