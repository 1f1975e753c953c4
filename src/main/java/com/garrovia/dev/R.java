package com.garrovia.dev;

public final class R {
    private R() {}
    
    public static final class anim {
        private anim() {}
        public static int button_press = 2130771992;
        public static int fade_in = 2130771993;
        public static int fade_out = 2130771994;
        public static int shake = 2130771996;
        public static int shake_error = 2130771997;
        public static int slide_in_left = 2130771998;
        public static int slide_in_right = 2130771999;
        public static int slide_out_left = 2130772000;
        public static int slide_out_right = 2130772001;
    }
    
    public static final class color {
        private color() {}
        public static int background = 2131034141;
        public static int border = 2131034146;
        public static int card_background = 2131034155;
        public static int colorAccent = 2131034156;
        public static int colorPrimary = 2131034157;
        public static int colorPrimaryDark = 2131034158;
        public static int error = 2131034163;
        public static int ic_launcher_background = 2131034170;
        public static int success = 2131034199;
        public static int text_hint = 2131034206;
        public static int text_primary = 2131034207;
        public static int text_secondary = 2131034208;
        public static int warning = 2131034211;
    }
    
    public static final class drawable {
        private drawable() {}
        public static int app_icon = 2131165264;
        public static int background_gradient = 2131165265;
        public static int button_primary = 2131165274;
        public static int button_ripple_clear = 2131165275;
        public static int button_ripple_delete = 2131165276;
        public static int button_ripple_effect = 2131165277;
        public static int button_secondary = 2131165278;
        public static int edittext_background = 2131165279;
        public static int ic_launcher_background = 2131165280;
        public static int ic_launcher_foreground = 2131165281;
        public static int keypad_background = 2131165282;
        public static int passcode_display_background = 2131165295;
        public static int semi_transparent_background = 2131165296;
        public static int translucent_background = 2131165300;
    }
    
    public static final class id {
        private id() {}
        public static int backButton = 2131230782;
        public static int btn0 = 2131230786;
        public static int btn1 = 2131230787;
        public static int btn2 = 2131230788;
        public static int btn3 = 2131230789;
        public static int btn4 = 2131230790;
        public static int btn5 = 2131230791;
        public static int btn6 = 2131230792;
        public static int btn7 = 2131230793;
        public static int btn8 = 2131230794;
        public static int btn9 = 2131230795;
        public static int btnClear = 2131230796;
        public static int btnDelete = 2131230797;
        public static int forgotPassword = 2131230817;
        public static int passcodeDisplay = 2131230844;
        public static int progressBar = 2131230845;
        public static int securityAnswer = 2131230865;
        public static int securityQuestion = 2131230866;
        public static int submitButton = 2131230879;
        public static int webView = 2131230914;
    }
    
    public static final class layout {
        private layout() {}
        public static int activity_forgot_password = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_passcode = 2131427358;
    }
    
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;
    }
    
    public static final class raw {
        private raw() {}
        public static int error = 2131558400;
        public static int key_press = 2131558401;
        public static int success = 2131558402;
    }
    
    public static final class string {
        private string() {}
        public static int app_name = 2131623964;
        public static int confirm_passcode = 2131623965;
        public static int enter_passcode = 2131623966;
        public static int forgot_password = 2131623967;
        public static int passcode_mismatch = 2131623968;
        public static int passcode_set_success = 2131623969;
        public static int security_question = 2131623971;
        public static int set_passcode = 2131623972;
        public static int wrong_passcode = 2131623974;
    }
    
    public static final class style {
        private style() {}
        public static int AppTheme = 2131689477;
        public static int FullScreenTheme = 2131689634;
        public static int KeypadButtonClearStyle = 2131689635;
        public static int KeypadButtonStyle = 2131689636;
        public static int SemiTransparentTheme = 2131689664;
    }
    
    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131820544;
        public static int data_extraction_rules = 2131820545;
    }
}
