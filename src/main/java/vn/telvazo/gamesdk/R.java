package vn.telvazo.gamesdk;

public final class R {
  private R() {}

  public static final class attr {
    public static final int borderColorActive = 0x7f030074;
    public static final int borderColorError = 0x7f030075;
    public static final int borderColorFilled = 0x7f030076;
    public static final int borderColorNormal = 0x7f030077;
    public static final int borderColorSuccess = 0x7f030078;
    public static final int boxSize = 0x7f03008a;
    public static final int boxSpacing = 0x7f03008b;
    public static final int circularImageViewStyle = 0x7f0300db;
    public static final int cornerRadius = 0x7f03016a;
    public static final int otpLength = 0x7f030384;
    public static final int strokeWidth = 0x7f030426;
    public static final int textUpperAll = 0x7f030499;
    public static final int typeface = 0x7f0304e9;

    private attr() {}
  }

  public static final class color {
    public static final int black_trans = 0x7f0500be;
    public static final int blue = 0x7f0500bf;
    public static final int checkbox_tint = 0x7f0500d2;
    public static final int close_tint = 0x7f0500d3;
    public static final int com_facebook_blue = 0x7f0500d4;
    public static final int dark_blue = 0x7f0500f0;
    public static final int gray = 0x7f05011f;
    public static final int grey_200 = 0x7f050120;
    public static final int grey_300 = 0x7f050121;
    public static final int grey_600 = 0x7f050122;
    public static final int grey_700 = 0x7f050123;
    public static final int light_blue = 0x7f050141;
    public static final int lighter_black = 0x7f050142;
    public static final int press_black = 0x7f0503f5;
    public static final int red = 0x7f0503ff;

    private color() {}
  }

  public static final class dimen {
    public static final int btn_height = 0x7f060064;
    public static final int btn_text_size = 0x7f060065;
    public static final int header_height = 0x7f0600ba;
    public static final int ic_social_dimen = 0x7f0600ec;
    public static final int ic_social_margin_top = 0x7f0600ed;

    private dimen() {}
  }

  public static final class drawable {
    public static final int bg_divider = 0x7f0700c7;
    public static final int btn_back_focused = 0x7f0700cd;
    public static final int btn_back_normal = 0x7f0700ce;
    public static final int btn_blue_clicked = 0x7f0700d1;
    public static final int btn_blue_normal = 0x7f0700d2;
    public static final int btn_close_focused = 0x7f0700d9;
    public static final int btn_close_normal = 0x7f0700da;
    public static final int btn_fb_normal = 0x7f0700df;
    public static final int btn_gg_hor_focus = 0x7f0700e0;
    public static final int btn_gg_hor_normal = 0x7f0700e1;
    public static final int btn_gg_normal = 0x7f0700e2;
    public static final int btn_gg_normal_inset = 0x7f0700e3;
    public static final int btn_green = 0x7f0700e4;
    public static final int btn_vtcid_normal = 0x7f0700f6;
    public static final int button_gg_hor_click = 0x7f070100;
    public static final int edt_disable = 0x7f07013d;
    public static final int edt_focused = 0x7f07013e;
    public static final int edt_normal = 0x7f07013f;
    public static final int eye_off = 0x7f070140;
    public static final int eye_on = 0x7f070141;
    public static final int header = 0x7f070146;
    public static final int ic_delete = 0x7f07016e;
    public static final int ic_email = 0x7f070170;
    public static final int ic_email_grey = 0x7f070171;
    public static final int ic_lock_focused = 0x7f070173;
    public static final int ic_lock_normal = 0x7f070174;
    public static final int ic_next = 0x7f07017c;
    public static final int ic_phone = 0x7f07017d;
    public static final int ic_phone_grey = 0x7f07017e;
    public static final int ic_pw_step3 = 0x7f07017f;
    public static final int ic_user_focused = 0x7f070181;
    public static final int ic_user_normal = 0x7f070182;
    public static final int logo = 0x7f0701ee;
    public static final int logo_goplay = 0x7f0701f6;
    public static final int logo_goplay_dark = 0x7f0701f7;
    public static final int progress_medium_holo = 0x7f0702eb;
    public static final int rounded_arrow_back_24 = 0x7f0702ee;
    public static final int scoin_btn_back_click = 0x7f0702f1;
    public static final int scoin_btn_blue = 0x7f0702f2;
    public static final int scoin_btn_blue_click = 0x7f0702f3;
    public static final int scoin_btn_blue_press = 0x7f0702f4;
    public static final int scoin_btn_close_click = 0x7f0702f5;
    public static final int scoin_btn_green_click = 0x7f0702f6;
    public static final int scoin_edit_text = 0x7f0702f7;
    public static final int scoin_edt_disabled = 0x7f0702f8;
    public static final int scoin_edt_focused = 0x7f0702f9;
    public static final int scoin_edt_normal = 0x7f0702fa;
    public static final int scoin_email_drawable_left = 0x7f0702fb;
    public static final int scoin_phone_drawable_left = 0x7f0702fc;
    public static final int scoin_pw_drawable_left = 0x7f0702fd;
    public static final int scoin_text_link = 0x7f0702fe;
    public static final int scoin_user_drawable_left = 0x7f0702ff;
    public static final int spinner_48_inner_holo = 0x7f070300;
    public static final int spinner_48_outer_holo = 0x7f070301;
    public static final int voice_rcd_hint_bg = 0x7f070389;

    private drawable() {}
  }

  public static final class id {
    public static final int askCreateAccountBack = 0x7f080070;
    public static final int askCreateAccountBtnId = 0x7f080071;
    public static final int askCreateAccountOrBack = 0x7f080072;
    public static final int body = 0x7f080083;
    public static final int body_bottom = 0x7f080084;
    public static final int body_lower = 0x7f080085;
    public static final int body_upper = 0x7f080086;
    public static final int btnConfirmPassword = 0x7f080093;
    public static final int btnDelete = 0x7f080094;
    public static final int btnOtp = 0x7f080095;
    public static final int btnOtpConfirm = 0x7f080096;
    public static final int btnSendSmsResetPwd = 0x7f080097;
    public static final int btn_back = 0x7f080098;
    public static final int btn_check_user = 0x7f080099;
    public static final int btn_close = 0x7f08009a;
    public static final int btn_fb = 0x7f08009b;
    public static final int btn_finish = 0x7f08009c;
    public static final int btn_get_otp = 0x7f08009d;
    public static final int btn_gg = 0x7f08009e;
    public static final int btn_login = 0x7f08009f;
    public static final int btn_login_otp = 0x7f0800a0;
    public static final int btn_login_user_pwd = 0x7f0800a1;
    public static final int btn_quick_login = 0x7f0800a5;
    public static final int btn_register = 0x7f0800a6;
    public static final int btn_update = 0x7f0800a7;
    public static final int cbRememberMe = 0x7f0800b8;
    public static final int changeAccBtn = 0x7f0800c1;
    public static final int container = 0x7f0800df;
    public static final int contentBelowButton = 0x7f0800e2;
    public static final int edtPassword = 0x7f08011d;
    public static final int edtRePassword = 0x7f08011e;
    public static final int edtResetPwd = 0x7f08011f;
    public static final int edtResetPwdConfirm = 0x7f080120;
    public static final int edt_email = 0x7f080121;
    public static final int edt_otp = 0x7f080122;
    public static final int edt_password = 0x7f080123;
    public static final int edt_passwordV2 = 0x7f080124;
    public static final int edt_phone = 0x7f080125;
    public static final int edt_rePassword = 0x7f080126;
    public static final int edt_username = 0x7f080127;
    public static final int edt_userphone = 0x7f080128;
    public static final int header = 0x7f08014f;
    public static final int layoutOtp = 0x7f0802a0;
    public static final int layoutPassword = 0x7f0802a1;
    public static final int layout_rememberme_and_forgetpwd = 0x7f0802a2;
    public static final int lbl = 0x7f0802a3;
    public static final int lbl_account_not_exist = 0x7f0802a4;
    public static final int lbl_alt = 0x7f0802a5;
    public static final int lbl_login = 0x7f0802a6;
    public static final int lbl_register = 0x7f0802a7;
    public static final int lbl_register_success = 0x7f0802a8;
    public static final int lbl_welcom = 0x7f0802a9;
    public static final int listViewAccounts = 0x7f0802b4;
    public static final int loginWithPwd = 0x7f0802b6;
    public static final int loginWithPwdLayout = 0x7f0802b7;
    public static final int login_button = 0x7f0802b8;
    public static final int logo = 0x7f0802b9;
    public static final int ly_register = 0x7f0802ba;
    public static final int message = 0x7f080394;
    public static final int otherLoginOption = 0x7f0803df;
    public static final int otpInputRow = 0x7f0803e0;
    public static final int otpResetPwdView = 0x7f0803e1;
    public static final int otpView = 0x7f0803e2;
    public static final int progress_dialog_icon = 0x7f0803fb;
    public static final int progress_dialog_msg = 0x7f0803fc;
    public static final int tvInstruction = 0x7f080499;
    public static final int tvOtpCmd = 0x7f08049a;
    public static final int tvOtpDauSo = 0x7f08049b;
    public static final int tvOtpNote = 0x7f08049c;
    public static final int tvOtpRemain = 0x7f08049d;
    public static final int tvOtpTitle = 0x7f08049e;
    public static final int tvUsername = 0x7f08049f;
    public static final int tv_password_rule = 0x7f0804a0;
    public static final int tv_quick_login_update = 0x7f0804a1;
    public static final int txt_forgot_pass = 0x7f0804a5;
    public static final int txt_forgot_passV2 = 0x7f0804a6;
    public static final int txt_register = 0x7f0804a8;
    public static final int version = 0x7f0804b1;
    public static final int view_login_goid = 0x7f0804b5;
    public static final int view_login_goid_v2 = 0x7f0804b6;

    private id() {}
  }

  public static final class layout {
    public static final int activity_base = 0x7f0b001c;
    public static final int dialog_loading = 0x7f0b003c;
    public static final int fragment_inreview_login = 0x7f0b003e;
    public static final int fragment_login = 0x7f0b0047;
    public static final int fragment_login_goid = 0x7f0b0048;
    public static final int fragment_login_goid_v2 = 0x7f0b0049;
    public static final int fragment_login_old = 0x7f0b004a;
    public static final int fragment_login_phone = 0x7f0b004b;
    public static final int fragment_phone_login_otp = 0x7f0b004c;
    public static final int fragment_quick_login_user_info = 0x7f0b004d;
    public static final int fragment_register = 0x7f0b004e;
    public static final int fragment_register_success = 0x7f0b004f;
    public static final int fragment_reset_password = 0x7f0b0050;
    public static final int header_normal = 0x7f0b0051;
    public static final int item_account = 0x7f0b0060;
    public static final int login_msg = 0x7f0b0072;
    public static final int progress_dialog_with_bg = 0x7f0b00fb;

    private layout() {}
  }

  public static final class raw {
    public static final int agency = 0x7f100000;
    public static final int roboto_light = 0x7f100009;

    private raw() {}
  }

  public static final class string {
    public static final int btn_continue = 0x7f11003b;
    public static final int btn_create_acc = 0x7f11003c;
    public static final int btn_forgot_pw_step3 = 0x7f11003d;
    public static final int btn_login = 0x7f11003f;
    public static final int btn_login_gg = 0x7f110040;
    public static final int btn_login_goid = 0x7f110041;
    public static final int btn_login_otp = 0x7f110042;
    public static final int btn_login_phone = 0x7f110043;
    public static final int btn_quick_login = 0x7f110044;
    public static final int btn_register = 0x7f110045;
    public static final int btn_send_otp = 0x7f110046;
    public static final int cancel = 0x7f110051;
    public static final int error_message = 0x7f1100a1;
    public static final int email_hint = 0x7f11009e;
    public static final int forgot_password = 0x7f1100b7;
    public static final int header_desc = 0x7f1100bf;
    public static final int hello_blank_fragment = 0x7f1100c0;
    public static final int lbl_alt = 0x7f1100d3;
    public static final int lbl_inreview_login = 0x7f1100d4;
    public static final int lbl_login = 0x7f1100d5;
    public static final int lbl_login_sdt = 0x7f1100d6;
    public static final int lbl_register = 0x7f1100d7;
    public static final int loading = 0x7f1100d9;
    public static final int logging_in = 0x7f1100da;
    public static final int logout_success = 0x7f1100db;
    public static final int maintain_error_message = 0x7f110129;
    public static final int no_account_found = 0x7f1101ad;
    public static final int ok = 0x7f1101bb;
    public static final int otp_hint = 0x7f1101cb;
    public static final int owned_account = 0x7f1101cc;
    public static final int password_hint = 0x7f1101ce;
    public static final int phone_hint = 0x7f1101d4;
    public static final int register = 0x7f1101db;
    public static final int register_successful = 0x7f1101dc;
    public static final int scoin = 0x7f1101e4;
    public static final int sdk_vcode = 0x7f1101e5;
    public static final int sdk_version = 0x7f1101e6;
    public static final int title_gg_dialog = 0x7f110228;
    public static final int title_login_err = 0x7f110229;
    public static final int title_register_err = 0x7f11022a;
    public static final int update = 0x7f1102b2;
    public static final int username_hint = 0x7f1102b3;
    public static final int userphone_hint = 0x7f1102b4;
    public static final int validator_alnum = 0x7f1102b5;
    public static final int validator_confirm = 0x7f1102b6;
    public static final int validator_email = 0x7f1102b7;
    public static final int validator_empty = 0x7f1102b8;
    public static final int validator_hex = 0x7f1102b9;
    public static final int validator_id_passport = 0x7f1102ba;
    public static final int validator_phone = 0x7f1102bb;
    public static final int validator_regexp = 0x7f1102bc;
    public static final int validator_simple_pw = 0x7f1102bd;
    public static final int validator_string_length = 0x7f1102be;
    public static final int validator_url = 0x7f1102bf;
    public static final int validator_user_name_string_length = 0x7f1102c0;
    public static final int warn_update_quick_login_acc = 0x7f1102c1;
    public static final int welcome_back_msg = 0x7f1102c3;

    private string() {}
  }

  public static final class style {
    public static final int AppAlertDialogTheme = 0x7f120009;
    public static final int SDKTheme = 0x7f120164;
    public static final int SDKTheme2 = 0x7f120165;
    public static final int ScoinAllCapButton = 0x7f120166;
    public static final int mediumCustomProgressBar = 0x7f1204b2;

    private style() {}
  }

  public static final class styleable {
    public static final int[] CustomCircularImageViewTheme = { 0x7f0300db };
    public static final int CustomCircularImageViewTheme_circularImageViewStyle = 0;

    public static final int[] OtpInputView = { 0x7f030074, 0x7f030075, 0x7f030076, 0x7f030077, 0x7f030078, 0x7f03008a, 0x7f03008b, 0x7f03016a, 0x7f030384, 0x7f030426 };
    public static final int OtpInputView_borderColorActive = 0;
    public static final int OtpInputView_borderColorError = 1;
    public static final int OtpInputView_borderColorFilled = 2;
    public static final int OtpInputView_borderColorNormal = 3;
    public static final int OtpInputView_borderColorSuccess = 4;
    public static final int OtpInputView_boxSize = 5;
    public static final int OtpInputView_boxSpacing = 6;
    public static final int OtpInputView_cornerRadius = 7;
    public static final int OtpInputView_otpLength = 8;
    public static final int OtpInputView_strokeWidth = 9;
    public static final int[] ScoinButton = { 0x7f030499 };
    public static final int ScoinButton_textUpperAll = 0;
    public static final int[] ScoinTextView = { 0x7f0304e9 };
    public static final int ScoinTextView_typeface = 0;

    private styleable() {}
  }

  public static final class xml {
    public static final int backup_rules = 0x7f140003;
    public static final int data_extraction_rules = 0x7f140005;

    private xml() {}
  }
}
