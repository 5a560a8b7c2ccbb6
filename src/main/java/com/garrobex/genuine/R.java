package com.garrobex.genuine;

public final class R {

    private R() {
    }

    public static final class string {
        public static int app_name = 2131755037;
        public static int button_register = 2131755045;
        public static int button_registration = 2131755046;
        public static int button_rvw = 2131755047;
        public static int device_id = 2131755063;
        public static int licensed_power_upgrade = 2131755075;
        public static int reg_num = 2131755214;
        public static int register_title = 2131755215;

        private string() {
        }
    }
}
