package com.cydedex.androidconnect;

public final class R {

    public static final class string {
        public static final int app_name = 2131361891;
        public static final int common_google_play_services_unknown_issue = 2131361832;
    }

    public static final class layout {
        public static final int custom_toast = 2130968641;
        public static final int filter_spinner_view = 2130968671;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131623943;
    }

    public static final class id {
        public static final int crash_reporting_present = 2131755016;
        public static final int custom_toast = 2131755306;
        public static final int filterSpinner = 2131755353;
        public static final int filterSpinnerTextView = 2131755352;
        public static final int textView_message = 2131755307;
    }
}
