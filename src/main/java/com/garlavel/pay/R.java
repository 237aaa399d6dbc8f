package com.garlavel.pay;

public final class R {
    private R() {

    }

    public static final class style {
        private style() {
        }
        public static final int garlavel_exit_dialog_style = 0x7f0c0179;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0b0020;
        public static final int huawei_cp_id = 0x7f0b0042;
        public static final int garlavel_exit_game = 0x7f0b0043;
        public static final int garlavel_exit_tips = 0x7f0b0044;
        public static final int garlavel_no = 0x7f0b0045;
        public static final int garlavel_yes = 0x7f0b0046;

    }

    public static final class layout {
        private layout() {
        }

        public static final int garlavel_exit_default = 0x7f090020;
    }
    public static final class id {
        private id() {
        }
        public static final int garlavel_btn_exit_no = 0x7f07004f;
        public static final int garlavel_btn_exit_yes = 0x7f070050;
    }
    public static final class drawable {
        private drawable() {
        }
        public static final int garlavel_selector_btn_gray = 0x7f060061;
        public static final int garlavel_selector_btn_green = 0x7f060062;
        public static final int garlavel_shape_exit_default_bg = 0x7f060063;
        public static final int garlavel_shape_gray_default = 0x7f060064;
        public static final int garlavel_shape_gray_press = 0x7f060065;
        public static final int garlavel_shape_green_default = 0x7f060066;
        public static final int garlavel_shape_green_press = 0x7f060067;
    }

    public static final class dimen {
        private dimen() {
        }
        public static final int garlavel_dimens_default_dialog_cancel_with = 0x7f050061;
        public static final int garlavel_dimens_default_dialog_confirm_with = 0x7f050062;
        public static final int garlavel_dimens_default_dialog_desc_size = 0x7f050063;
        public static final int garlavel_dimens_default_dialog_height = 0x7f050064;
        public static final int garlavel_dimens_default_dialog_text_size = 0x7f050065;
        public static final int garlavel_dimens_default_dialog_title_size = 0x7f050066;
        public static final int garlavel_exit_btn_height = 0x7f050067;
        public static final int garlavel_exit_btn_with = 0x7f050068;
    }
    public static final class color {
        private color() {
        }
        public static final int garlavel_color_default_dialog_title = 0x7f040044;
        public static final int garlavel_color_exit_default_bg = 0x7f040045;
        public static final int garlavel_color_gray = 0x7f040046;
        public static final int garlavel_color_gray_default = 0x7f040047;
        public static final int garlavel_color_gray_press = 0x7f040048;
        public static final int garlavel_color_green_default = 0x7f040049;
        public static final int garlavel_color_green_press = 0x7f04004a;
        public static final int garlavel_color_secondary = 0x7f04004b;
    }

}
