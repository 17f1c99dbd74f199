package com.xiaomi.dist.file.permission;

@SuppressWarnings("all")
public final class R {
    private R() { }
    
    public static final class drawable {
        private drawable() { }
        
        public static int camera_guide = 2131231357;
        
        public static int circulate_icon = 2131231505;
        
        public static int pad_camera_icon = 2131233203;
        
        public static int pc_camera_icon = 2131233260;
        
        public static int phone_camera_icon = 2131233262;
        
    }
    
    public static final class style {
        private style() { }
        
        public static int AppThemeNoDisplay = 2132017199;
        
        public static int BaseDialogTheme = 2132017480;
        
        public static int DialogActivityAnimation = 2132017499;
        
    }
}
