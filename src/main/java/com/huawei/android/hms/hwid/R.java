package com.huawei.android.hms.hwid;

public final class R
{
    public static final class string
    {
        public static final int hms_abort = 2131165998;

        public static final int hms_abort_message = 2131165999;

        public static final int hms_bindfaildlg_message = 2131166000;

        public static final int hms_bindfaildlg_title = 2131167468;

        public static final int hms_cancel = 2131166001;

        public static final int hms_check_failure = 2131166002;

        public static final int hms_check_no_update = 2131166003;

        public static final int hms_checking = 2131166004;

        public static final int hms_confirm = 2131166005;

        public static final int hms_download_failure = 2131166006;

        public static final int hms_download_no_space = 2131166007;

        public static final int hms_download_retry = 2131166008;

        public static final int hms_downloading = 2131166009;

        public static final int hms_downloading_new = 2131166010;

        public static final int hms_install = 2131166011;

        public static final int hms_install_message = 2131166012;

        public static final int hms_retry = 2131166013;

        public static final int hms_update = 2131166014;

        public static final int hms_update_message = 2131166015;

        public static final int hms_update_message_new = 2131166016;

        public static final int hms_update_title = 2131166017;
    }

    public static final class layout
    {
        public static final int hms_download_progress = 2130903390;
    }

    public static final class id
    {
        public static final int download_info_progress = 2131560781;

        public static final int hms_message_text = 2131560778;

        public static final int hms_progress_bar = 2131560780;

        public static final int hms_progress_text = 2131560779;
    }

    public static final class drawable
    {
        public static final int hms_cancel = 2130838392;
    }
}
