package com.garrobex.nfcgears;

public final class R {
    private R() {}
    public static final class array {
        public static int nfc_data_format_list = 0x7f030000;
        public static int nfc_data_format_values = 0x7f030001;
        public static int post_data_format_list = 0x7f030002;
        public static int post_data_format_values = 0x7f030003;
        public static int post_user_data_format_list = 0x7f030004;
        public static int post_user_data_format_values = 0x7f030005;
        private array() {}
    }
    public static final class color {
        public static int colorAccent = 0x7f06002f;
        public static int colorAecomBlack = 0x7f060030;
        public static int colorAecomDarkGrey = 0x7f060031;
        public static int colorAecomGreen = 0x7f060032;
        public static int colorAecomMagenta = 0x7f060033;
        public static int colorAecomOrange = 0x7f060034;
        public static int colorAecomWarmDark = 0x7f060035;
        public static int colorAecomWhite = 0x7f060036;
        public static int colorAecomYellow = 0x7f060037;
        public static int colorPrimary = 0x7f060038;
        public static int colorPrimaryDark = 0x7f060039;
        private color() {}
    }
    public static final class dimen {
        public static int activity_horizontal_margin = 0x7f070051;
        public static int activity_vertical_margin = 0x7f070052;
        private dimen() {}
    }
    public static final class drawable {
        public static int about_icon = 0x7f080077;
        public static int bg = 0x7f08007a;
        public static int error_icon = 0x7f080088;
        public static int ic_gear_notification = 0x7f080093;
        public static int icon = 0x7f08009d;
        private drawable() {}
    }
    public static final class id {
        public static int ExitButton = 0x7f090004;
        public static int ImageView01 = 0x7f090006;
        public static int LinearLayout01 = 0x7f090007;
        public static int LinearLayout02 = 0x7f090008;
        public static int Logo = 0x7f090009;
        public static int btnCancel = 0x7f09005e;
        public static int btnContinue = 0x7f09005f;
        public static int btnOk = 0x7f090060;
        public static int btnSettings = 0x7f090061;
        public static int btnWriteNDEF = 0x7f090062;
        public static int btn_format = 0x7f090063;
        public static int btn_send = 0x7f090064;
        public static int buttonNo = 0x7f090065;
        public static int buttonYes = 0x7f090067;
        public static int button_reg = 0x7f090068;
        public static int checkSendLogcat = 0x7f090071;
        public static int device_id = 0x7f090093;
        public static int editData = 0x7f0900a6;
        public static int editLogPassword = 0x7f0900a7;
        public static int et_send = 0x7f0900b1;
        public static int icon = 0x7f0900d2;
        public static int item_name = 0x7f0900de;
        public static int list_p = 0x7f0900ec;
        public static int llLogPassword = 0x7f0900ed;
        public static int ndefFragment = 0x7f090132;
        public static int reg_key = 0x7f090164;
        public static int spinnerNDEFtype = 0x7f090195;
        public static int textMessage = 0x7f0901bb;
        public static int textView1 = 0x7f0901c0;
        public static int textView2 = 0x7f0901c1;
        public static int tv1 = 0x7f0901de;
        public static int tvRegistered = 0x7f0901df;
        public static int tv_res = 0x7f0901e0;
        public static int txt_count_down = 0x7f0901e1;
        public static int txt_device_id = 0x7f0901e2;
        public static int txt_key = 0x7f0901e3;
        public static int txt_root = 0x7f0901e4;
        public static int wvBrowser = 0x7f0901f6;
        private id() {}
    }
    public static final class layout {
        public static int activity_settings = 0x7f0c001c;
        public static int activity_write_to_nfc = 0x7f0c001d;
        public static int disable_default_nfc_app = 0x7f0c002e;
        public static int enable_nfc = 0x7f0c002f;
        public static int forcecloseactivity = 0x7f0c0031;
        public static int list_item_with_icon_sdm = 0x7f0c0035;
        public static int list_layout_sdm = 0x7f0c0036;
        public static int log_password = 0x7f0c0037;
        public static int main = 0x7f0c003d;
        public static int registration = 0x7f0c0082;
        public static int splashscreen = 0x7f0c0086;
        public static int write_ndef_sdm = 0x7f0c0088;
        private layout() {}
    }
    public static final class raw {
        public static int splashscreen = 0x7f0f0000;
        private raw() {}
    }
    public static final class string {
        public static int action_settings = 0x7f10001b;
        public static int app_name = 0x7f10001d;
        public static int can_t_create_ndef_msg_sdm = 0x7f10002f;
        public static int cancel = 0x7f100030;
        public static int createNFC = 0x7f100036;
        public static int force_close_title = 0x7f10003e;
        public static int hello_world = 0x7f10003f;
        public static int licensed_power_upgrade = 0x7f100043;
        public static int logging = 0x7f100044;
        public static int nfcBadSpaceError = 0x7f1000a9;
        public static int nfcBadSpaceErrorTitle = 0x7f1000aa;
        public static int nfcDisabledError = 0x7f1000ab;
        public static int nfcDisabledErrorTitle = 0x7f1000ac;
        public static int nfcFormatted = 0x7f1000ad;
        public static int nfcFormattingError = 0x7f1000ae;
        public static int nfcFormattingErrorTitle = 0x7f1000af;
        public static int nfcNoNdefError = 0x7f1000b0;
        public static int nfcNoNdefErrorTitle = 0x7f1000b1;
        public static int nfcNotSupportedError = 0x7f1000b2;
        public static int nfcNotSupportedErrorTitle = 0x7f1000b3;
        public static int nfcReadOnlyError = 0x7f1000b4;
        public static int nfcReadOnlyErrorTitle = 0x7f1000b5;
        public static int nfcTagLostError = 0x7f1000b6;
        public static int nfcTagLostErrorTitle = 0x7f1000b7;
        public static int nfcUnknownError = 0x7f1000b8;
        public static int nfcUnknownErrorTitle = 0x7f1000b9;
        public static int nfcWritten = 0x7f1000ba;
        public static int nfcWrittenTitle = 0x7f1000bb;
        public static int nfc_data_format_summary = 0x7f1000bc;
        public static int nfc_data_format_title = 0x7f1000bd;
        public static int nfc_read_ndef_data_with_meta_summary = 0x7f1000be;
        public static int nfc_read_user_data_summary = 0x7f1000bf;
        public static int nfc_read_user_data_title = 0x7f1000c0;
        public static int okay = 0x7f1000c2;
        public static int post_data_format_summary = 0x7f1000c8;
        public static int post_data_format_title = 0x7f1000c9;
        public static int post_user_data_format_summary = 0x7f1000ca;
        public static int post_user_data_format_title = 0x7f1000cb;
        public static int preferences_title = 0x7f1000cd;
        public static int send_log_title = 0x7f1000d4;
        public static int send_nfc_title = 0x7f1000d5;
        public static int title_activity_write_to_nfc = 0x7f1000da;
        public static int url_not_correct_please_enter_correct_url_sdm = 0x7f1000db;
        public static int write_ndef_data_to_tag = 0x7f1000de;
        public static int write_ndef_message = 0x7f1000df;
        private string() {}
    }
    public static final class style {
        public static int MyAlertDialogStyle = 0x7f110137;
        public static int MyDialogTheme = 0x7f110138;
        public static int MyTitleTextStyle = 0x7f110139;
        public static int ThemeAppCompat = 0x7f110299;
        public static int Theme_AppCompat_Translucent = 0x7f110244;
        public static int Theme_AppCompat_Translucent2 = 0x7f110245;
        private style() {}
    }
    public static final class xml {
        public static int nfc_tech_filter = 0x7f130000;
        public static int preferences = 0x7f130001;
        private xml() {}
    }
}
