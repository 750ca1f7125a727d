package me.melvinor.smsgateway;

public final class R {

    public static final class array {
        public static final int language_entries = 2130903040;
        public static final int language_values = 2130903041;
        public static final int limit_periods_titles = 2130903042;
        public static final int limit_periods_values = 2130903043;
        public static final int notification_channels_titles = 2130903044;
        public static final int notification_channels_values = 2130903045;
        public static final int processing_order_titles = 2130903046;
        public static final int processing_order_values = 2130903047;
        public static final int rotation_intervals_titles = 2130903048;
        public static final int rotation_intervals_values = 2130903049;
        public static final int sim_selection_modes_titles = 2130903050;
        public static final int sim_selection_modes_values = 2130903051;

        private array() {
        }
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int connection_status_background = 2131099706;
        public static final int grey_700 = 2131099753;
        public static final int ic_launcher_background = 2131099756;
        public static final int madriin_primary = 2131100075;
        public static final int madriin_primary_dark = 2131100076;
        public static final int madriin_primary_light = 2131100077;
        public static final int madriin_surface_tint = 2131100078;
        public static final int progressBarOverlay = 2131100245;
        public static final int purple_200 = 2131100246;
        public static final int purple_500 = 2131100247;
        public static final int purple_700 = 2131100248;
        public static final int red_800 = 2131100250;
        public static final int sheet_box = 2131100257;
        public static final int sheet_failure = 2131100258;
        public static final int status_failed = 2131100259;
        public static final int status_pending = 2131100260;
        public static final int status_sent = 2131100261;
        public static final int teal_200 = 2131100268;
        public static final int teal_700 = 2131100269;
        public static final int white = 2131100275;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_advanced = 2131230841;
        public static final int ic_autorenew = 2131230843;
        public static final int ic_battery_optimizations = 2131230844;
        public static final int ic_clear = 2131230845;
        public static final int ic_cloud_server = 2131230847;
        public static final int ic_code = 2131230848;
        public static final int ic_device_id = 2131230849;
        public static final int ic_device_info = 2131230850;
        public static final int ic_encryption = 2131230851;
        public static final int ic_home = 2131230852;
        public static final int ic_inbox = 2131230853;
        public static final int ic_info = 2131230854;
        public static final int ic_key = 2131230855;
        public static final int ic_language = 2131230857;
        public static final int ic_local_server = 2131230858;
        public static final int ic_log_debug = 2131230859;
        public static final int ic_log_error = 2131230860;
        public static final int ic_log_info = 2131230861;
        public static final int ic_log_lifetime = 2131230862;
        public static final int ic_log_warn = 2131230863;
        public static final int ic_logs = 2131230864;
        public static final int ic_messages = 2131230868;
        public static final int ic_no_internet = 2131230873;
        public static final int ic_notification = 2131230874;
        public static final int ic_notifications = 2131230875;
        public static final int ic_password = 2131230876;
        public static final int ic_period = 2131230877;
        public static final int ic_pin = 2131230878;
        public static final int ic_ping = 2131230879;
        public static final int ic_processing_order = 2131230880;
        public static final int ic_restart = 2131230881;
        public static final int ic_retry = 2131230882;
        public static final int ic_send = 2131230883;
        public static final int ic_server = 2131230884;
        public static final int ic_signing_key = 2131230885;
        public static final int ic_sim_selection = 2131230886;
        public static final int ic_sms = 2131230887;
        public static final int ic_timer = 2131230888;
        public static final int ic_token = 2131230889;
        public static final int ic_username = 2131230890;
        public static final int ic_visibility = 2131230891;
        public static final int ic_webhook = 2131230892;
        public static final int ic_webhooks_list = 2131230893;
        public static final int ic_wifi = 2131230894;
        public static final int madriin_logo = 2131230903;
        public static final int madriin_wordmark = 2131230904;
        public static final int notif_ping = 2131230926;
        public static final int notif_realtime_events = 2131230927;
        public static final int notif_send = 2131230928;
        public static final int notif_server = 2131230929;
        public static final int notif_settings = 2131230930;
        public static final int notif_webhook = 2131230931;
        public static final int notif_webhook_registered = 2131230932;
        public static final int rounded_background = 2131230946;
        public static final int sheet_box_background = 2131230947;
        public static final int sheet_failure_background = 2131230948;
        public static final int status_dot = 2131230949;

        private drawable() {
        }
    }

    public static final class id {
        public static final int buttonBack = 2131296357;
        public static final int buttonCancel = 2131296358;
        public static final int buttonContinue = 2131296359;
        public static final int buttonCopyDetails = 2131296360;
        public static final int buttonCopyNumbers = 2131296361;
        public static final int buttonIncoming = 2131296362;
        public static final int buttonLogin = 2131296363;
        public static final int buttonOutgoing = 2131296364;
        public static final int buttonScan = 2131296366;
        public static final int buttonStart = 2131296367;
        public static final int buttonSubmit = 2131296368;
        public static final int cardFailed = 2131296372;
        public static final int cardPending = 2131296373;
        public static final int cardSent = 2131296374;
        public static final int chipAll = 2131296390;
        public static final int chipFailed = 2131296391;
        public static final int chipGroup = 2131296392;
        public static final int chipPending = 2131296393;
        public static final int chipSent = 2131296394;
        public static final int choices = 2131296396;
        public static final int confirmLayout = 2131296406;
        public static final int counterHint = 2131296416;
        public static final int counterLabel = 2131296417;
        public static final int counterValue = 2131296418;
        public static final int createdAtText = 2131296420;
        public static final int detailLayout = 2131296438;
        public static final int details = 2131296439;
        public static final int editCode = 2131296463;
        public static final int editCodeLayout = 2131296464;
        public static final int editEmail = 2131296465;
        public static final int editPassword = 2131296466;
        public static final int editPasswordLayout = 2131296467;
        public static final int editPin = 2131296468;
        public static final int editPinConfirm = 2131296469;
        public static final int editUsername = 2131296470;
        public static final int editUsernameLayout = 2131296471;
        public static final int emptyFilterMessage = 2131296476;
        public static final int emptyState = 2131296477;
        public static final int emptyStateMessage = 2131296478;
        public static final int eventText = 2131296483;
        public static final int filterAll = 2131296492;
        public static final int filterCancelled = 2131296493;
        public static final int filterChipGroup = 2131296494;
        public static final int filterCompleted = 2131296495;
        public static final int filterDataSms = 2131296496;
        public static final int filterDelivered = 2131296497;
        public static final int filterFailed = 2131296498;
        public static final int filterMms = 2131296499;
        public static final int filterPending = 2131296500;
        public static final int filterPermanentlyFailed = 2131296501;
        public static final int filterProcessing = 2131296502;
        public static final int filterSent = 2131296503;
        public static final int filterSms = 2131296504;
        public static final int headerLocalServer = 2131296526;
        public static final int headerRemoteServer = 2131296527;
        public static final int idText = 2131296538;
        public static final int imageLocalServer = 2131296543;
        public static final int imageRemoteServer = 2131296544;
        public static final int imageViewPriority = 2131296545;
        public static final int imageViewState = 2131296546;
        public static final int labelCreatedAt = 2131296556;
        public static final int labelLastError = 2131296557;
        public static final int labelNextAttempt = 2131296558;
        public static final int labelPayload = 2131296559;
        public static final int labelRetryCount = 2131296560;
        public static final int labelStatus = 2131296561;
        public static final int labelUrl = 2131296562;
        public static final int layoutLocalServer = 2131296565;
        public static final int layoutRemoteServer = 2131296566;
        public static final int layoutSignIn = 2131296567;
        public static final int layoutSignInByCode = 2131296568;
        public static final int layoutSignUp = 2131296569;
        public static final int list = 2131296577;
        public static final int loginForm = 2131296581;
        public static final int logo = 2131296582;
        public static final int notFoundLayout = 2131296656;
        public static final int notFoundText = 2131296657;
        public static final int noticeButton = 2131296658;
        public static final int noticeText = 2131296659;
        public static final int notices = 2131296660;
        public static final int pinLayout = 2131296682;
        public static final int progress = 2131296688;
        public static final int progressBar = 2131296689;
        public static final int queueTitle = 2131296692;
        public static final int recipientDot = 2131296695;
        public static final int recipientError = 2131296696;
        public static final int recipientNumber = 2131296697;
        public static final int recipientState = 2131296698;
        public static final int recipients = 2131296699;
        public static final int recyclerView = 2131296701;
        public static final int recyclerViewRecipients = 2131296702;
        public static final int relativeLayout = 2131296704;
        public static final int retryText = 2131296705;
        public static final int rootLayout = 2131296711;
        public static final int rowLabel = 2131296713;
        public static final int rowValue = 2131296714;
        public static final int scrollViewMessage = 2131296726;
        public static final int sourceIcon = 2131296757;
        public static final int sourceText = 2131296758;
        public static final int stateDot = 2131296777;
        public static final int statisticsCard = 2131296780;
        public static final int statusBattery = 2131296781;
        public static final int statusLive = 2131296782;
        public static final int statusServer = 2131296783;
        public static final int statusSignal = 2131296784;
        public static final int statusText = 2131296785;
        public static final int switchAutostart = 2131296791;
        public static final int switchUseLocalServer = 2131296792;
        public static final int switchUseRemoteServer = 2131296793;
        public static final int tabLayout = 2131296795;
        public static final int textConnectionStatus = 2131296816;
        public static final int textCreatedAt = 2131296817;
        public static final int textEmpty = 2131296818;
        public static final int textError = 2131296820;
        public static final int textFailure = 2131296821;
        public static final int textLastError = 2131296822;
        public static final int textLocalDeviceId = 2131296823;
        public static final int textLocalIP = 2131296824;
        public static final int textLocalPassword = 2131296825;
        public static final int textLocalUsername = 2131296826;
        public static final int textMessage = 2131296827;
        public static final int textMessageId = 2131296828;
        public static final int textMessageState = 2131296829;
        public static final int textNextAttempt = 2131296830;
        public static final int textPayload = 2131296831;
        public static final int textPhone = 2131296832;
        public static final int textPublicIP = 2131296833;
        public static final int textRemoteAddress = 2131296834;
        public static final int textRemoteDeviceId = 2131296835;
        public static final int textRemotePassword = 2131296836;
        public static final int textRemoteUsername = 2131296837;
        public static final int textRetryCount = 2131296838;
        public static final int textState = 2131296842;
        public static final int textStatus = 2131296843;
        public static final int textTime = 2131296844;
        public static final int textTitle = 2131296845;
        public static final int textUrl = 2131296847;
        public static final int textViewDate = 2131296848;
        public static final int textViewId = 2131296849;
        public static final int textViewMessage = 2131296850;
        public static final int textViewModule = 2131296851;
        public static final int textViewPreview = 2131296852;
        public static final int textViewSender = 2131296853;
        public static final int textViewState = 2131296854;
        public static final int textViewType = 2131296855;
        public static final int textWebhookId = 2131296856;
        public static final int textWhen = 2131296857;
        public static final int timeline = 2131296868;
        public static final int titleTo = 2131296871;
        public static final int urlText = 2131296889;
        public static final int viewPager = 2131296892;
        public static final int webhookList = 2131296901;
        public static final int webhookQueueList = 2131296902;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_dashboard = 2131492892;
        public static final int activity_main = 2131492893;
        public static final int activity_pairing = 2131492894;
        public static final int dialog_first_start = 2131492911;
        public static final int dialog_password_prompt = 2131492912;
        public static final int dialog_pin = 2131492913;
        public static final int fragment_holder = 2131492915;
        public static final int fragment_home = 2131492916;
        public static final int fragment_incoming_messages_list = 2131492917;
        public static final int fragment_logs = 2131492918;
        public static final int fragment_message_details = 2131492919;
        public static final int fragment_messages_list = 2131492920;
        public static final int fragment_webhook_queue_detail = 2131492921;
        public static final int fragment_webhook_queue_list = 2131492922;
        public static final int fragment_webhooks_list = 2131492923;
        public static final int item_dashboard_message = 2131492925;
        public static final int item_incoming_message = 2131492926;
        public static final int item_log_entry = 2131492927;
        public static final int item_message = 2131492928;
        public static final int item_notice = 2131492929;
        public static final int item_sheet_recipient = 2131492930;
        public static final int item_sheet_row = 2131492931;
        public static final int item_webhook = 2131492932;
        public static final int item_webhook_queue = 2131492933;
        public static final int sheet_message_details = 2131493007;
        public static final int view_counter = 2131493025;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_foreground = 2131558401;
        public static final int ic_launcher_monochrome = 2131558402;
        public static final int ic_launcher_round = 2131558403;

        private mipmap() {
        }
    }

    public static final class plurals {
        public static final int notif_failed_title = 2131623937;
        public static final int notif_received_title = 2131623938;
        public static final int review_incoming_sms_webhooks = 2131623939;

        private plurals() {
        }
    }

    public static final class raw {
        public static final int ca = 2131689472;

        private raw() {
        }
    }

    public static final class string {
        public static final int adb_copy = 2131755035;
        public static final int adb_message = 2131755036;
        public static final int adb_title = 2131755037;
        public static final int address_is = 2131755038;
        public static final int and_n_more = 2131755039;
        public static final int api_url = 2131755041;
        public static final int api_url_private_token_credentials_etc = 2131755042;
        public static final int app_name = 2131755043;
        public static final int app_version_build = 2131755045;
        public static final int automatic_key_rotation = 2131755047;
        public static final int battery_optimization = 2131755048;
        public static final int battery_optimization_already_disabled = 2131755049;
        public static final int battery_optimization_is_not_supported_on_this_device = 2131755050;
        public static final int btn_continue = 2131755053;
        public static final int button_start_service = 2131755054;
        public static final int button_stop_service = 2131755055;
        public static final int by_code = 2131755056;
        public static final int can_affect_battery_life = 2131755057;
        public static final int cancel = 2131755058;
        public static final int chip_all = 2131755062;
        public static final int chip_failed = 2131755063;
        public static final int chip_pending = 2131755064;
        public static final int chip_sent = 2131755065;
        public static final int clear_password = 2131755067;
        public static final int click_continue_to_create_an_account_no_personal_information_is_required_nby_continuing_you_agree_to_our_privacy_policy_at_https_docs_sms_gate_app_privacy_policy = 2131755069;
        public static final int cloud = 2131755070;
        public static final int cloud_server = 2131755071;
        public static final int cloud_server_dotdotdot = 2131755072;
        public static final int confirm = 2131755091;
        public static final int confirm_regenerate_jwt_secret = 2131755092;
        public static final int confirm_unregister_device = 2131755093;
        public static final int copied_to_clipboard = 2131755094;
        public static final int credentials = 2131755096;
        public static final int dash_empty = 2131755097;
        public static final int dash_failed = 2131755098;
        public static final int dash_in_queue = 2131755099;
        public static final int dash_pending = 2131755100;
        public static final int dash_sent = 2131755101;
        public static final int dash_title = 2131755102;
        public static final int dash_today = 2131755103;
        public static final int delays_limits_etc = 2131755105;
        public static final int delays_seconds = 2131755106;
        public static final int delete_after_days = 2131755107;
        public static final int device = 2131755108;
        public static final int device_dotdotdot = 2131755109;
        public static final int device_id = 2131755110;
        public static final int device_key = 2131755111;
        public static final int device_keys_management = 2131755112;
        public static final int device_unregistered = 2131755113;
        public static final int disabled = 2131755114;
        public static final int dots = 2131755115;
        public static final int enabled = 2131755116;
        public static final int encryption = 2131755117;
        public static final int enter_current_password = 2131755118;
        public static final int failed_to_change_password = 2131755124;
        public static final int failed_to_get_login_code = 2131755125;
        public static final int failed_to_register_device = 2131755126;
        public static final int filter_all_count = 2131755128;
        public static final int filter_cancelled_count = 2131755129;
        public static final int filter_completed_count = 2131755130;
        public static final int filter_data_sms_count = 2131755131;
        public static final int filter_delivered_count = 2131755132;
        public static final int filter_failed_count = 2131755133;
        public static final int filter_mms_count = 2131755134;
        public static final int filter_pending_count = 2131755135;
        public static final int filter_permanently_failed_count = 2131755136;
        public static final int filter_processing_count = 2131755137;
        public static final int filter_sent_count = 2131755138;
        public static final int filter_sms_count = 2131755139;
        public static final int id_copied = 2131755142;
        public static final int if_sim_number_is_not_specified_use = 2131755143;
        public static final int ignored_for_public_server = 2131755144;
        public static final int inbox = 2131755145;
        public static final int inbox_dotdotdot = 2131755146;
        public static final int inbox_settings_summary = 2131755147;
        public static final int incoming_messages = 2131755148;
        public static final int incoming_messages_status = 2131755149;
        public static final int incoming_type_data_sms = 2131755150;
        public static final int incoming_type_mms = 2131755151;
        public static final int incoming_type_sms = 2131755152;
        public static final int information = 2131755153;
        public static final int internet_connection_available = 2131755154;
        public static final int internet_connection_unavailable = 2131755155;
        public static final int interval_seconds = 2131755156;
        public static final int invalid_url = 2131755157;
        public static final int is_not_a_valid_port_must_be_between_1024_and_65535 = 2131755158;
        public static final int jwt = 2131755160;
        public static final int jwt_default_ttl_seconds = 2131755161;
        public static final int jwt_regenerate_secret = 2131755162;
        public static final int jwt_regenerate_secret_summary = 2131755163;
        public static final int jwt_secret_regenerated = 2131755164;
        public static final int jwt_ttl_must_be_between_1_second_and_365_days = 2131755165;
        public static final int key_fingerprint = 2131755166;
        public static final int key_fingerprint_copied = 2131755167;
        public static final int key_fingerprint_not_available = 2131755168;
        public static final int key_rotated_successfully = 2131755169;
        public static final int key_rotation_failed = 2131755170;
        public static final int key_rotation_upload_failed = 2131755171;
        public static final int label_id = 2131755173;
        public static final int label_no = 2131755174;
        public static final int label_parts = 2131755175;
        public static final int label_report = 2131755176;
        public static final int label_scheduled = 2131755177;
        public static final int label_sim = 2131755178;
        public static final int label_sim_default = 2131755179;
        public static final int label_sim_n = 2131755180;
        public static final int label_source = 2131755181;
        public static final int label_source_madriin = 2131755182;
        public static final int label_source_phone = 2131755183;
        public static final int label_started = 2131755184;
        public static final int label_valid_until = 2131755185;
        public static final int label_yes = 2131755186;
        public static final int language = 2131755187;
        public static final int language_system = 2131755188;
        public static final int limits = 2131755198;
        public static final int list_of_last_50_log_entries = 2131755199;
        public static final int listening_to_the_server_events = 2131755200;
        public static final int local = 2131755201;
        public static final int local_address = 2131755202;
        public static final int local_server_dotdotdot = 2131755203;
        public static final int local_sms_gateway_notifications = 2131755204;
        public static final int login_code = 2131755205;
        public static final int login_code_expires = 2131755206;
        public static final int logs = 2131755207;
        public static final int maximum = 2131755243;
        public static final int messages = 2131755244;
        public static final int messages_count = 2131755245;
        public static final int messages_header = 2131755246;
        public static final int minimum = 2131755247;
        public static final int n_a = 2131755284;
        public static final int new_sms_received_webhooks_registered = 2131755285;
        public static final int no_webhooks_found = 2131755286;
        public static final int not_available = 2131755287;
        public static final int not_registered = 2131755288;
        public static final int not_set = 2131755289;
        public static final int notice_battery = 2131755290;
        public static final int notice_fix = 2131755291;
        public static final int notice_not_paired = 2131755292;
        public static final int notice_pair_now = 2131755293;
        public static final int notice_permissions = 2131755294;
        public static final int notice_show_command = 2131755295;
        public static final int notice_sms_limit = 2131755296;
        public static final int notif_alert_airtime_text = 2131755297;
        public static final int notif_alert_airtime_title = 2131755298;
        public static final int notif_alert_battery_text = 2131755299;
        public static final int notif_alert_battery_title = 2131755300;
        public static final int notif_alert_offline_text = 2131755301;
        public static final int notif_alert_offline_title = 2131755302;
        public static final int notif_channel_alerts = 2131755303;
        public static final int notif_channel_alerts_desc = 2131755304;
        public static final int notif_channel_done = 2131755305;
        public static final int notif_channel_done_desc = 2131755306;
        public static final int notif_channel_failed = 2131755307;
        public static final int notif_channel_failed_desc = 2131755308;
        public static final int notif_channel_progress = 2131755309;
        public static final int notif_channel_progress_desc = 2131755310;
        public static final int notif_channel_received = 2131755311;
        public static final int notif_channel_received_desc = 2131755312;
        public static final int notif_done_text = 2131755313;
        public static final int notif_done_text_ok = 2131755314;
        public static final int notif_done_title = 2131755315;
        public static final int notif_failed_more = 2131755316;
        public static final int notif_offline_line = 2131755317;
        public static final int notif_paused_limit = 2131755318;
        public static final int notif_private_title = 2131755319;
        public static final int notif_progress_text = 2131755320;
        public static final int notif_received_text = 2131755321;
        public static final int notif_sending_title = 2131755322;
        public static final int notif_work_hours_line = 2131755323;
        public static final int notification_channel = 2131755324;
        public static final int online_status_at_the_cost_of_battery_life = 2131755325;
        public static final int outgoing_messages = 2131755326;
        public static final int pair_back = 2131755327;
        public static final int pair_email = 2131755328;
        public static final int pair_error_camera = 2131755329;
        public static final int pair_error_code_expired = 2131755330;
        public static final int pair_error_code_invalid = 2131755331;
        public static final int pair_error_code_used = 2131755332;
        public static final int pair_error_credentials = 2131755333;
        public static final int pair_error_fill_in = 2131755334;
        public static final int pair_error_gateway_server = 2131755335;
        public static final int pair_error_madriin_server = 2131755336;
        public static final int pair_error_mfa = 2131755337;
        public static final int pair_error_network = 2131755338;
        public static final int pair_error_qr_invalid = 2131755339;
        public static final int pair_error_rate_limited = 2131755340;
        public static final int pair_error_server_reply = 2131755341;
        public static final int pair_error_unexpected = 2131755342;
        public static final int pair_login = 2131755343;
        public static final int pair_password = 2131755344;
        public static final int pair_scan_prompt = 2131755345;
        public static final int pair_scan_qr = 2131755346;
        public static final int pair_submit = 2131755347;
        public static final int pair_subtitle = 2131755348;
        public static final int pair_title = 2131755349;
        public static final int pair_working_login = 2131755350;
        public static final int pair_working_qr = 2131755351;
        public static final int passphrase = 2131755352;
        public static final int password = 2131755353;
        public static final int password_changed_successfully = 2131755354;
        public static final int password_cleared = 2131755355;
        public static final int password_hidden = 2131755356;
        public static final int password_must_be_at_least_14_characters = 2131755357;
        public static final int password_must_be_at_least_8_characters = 2131755358;
        public static final int password_must_not_be_empty = 2131755359;
        public static final int period = 2131755365;
        public static final int pin_confirm_hint = 2131755366;
        public static final int pin_create_message = 2131755367;
        public static final int pin_create_title = 2131755368;
        public static final int pin_enter_message = 2131755369;
        public static final int pin_enter_title = 2131755370;
        public static final int pin_hint = 2131755371;
        public static final int pin_invalid_format = 2131755372;
        public static final int pin_locked = 2131755373;
        public static final int pin_mismatch = 2131755374;
        public static final int pin_save = 2131755375;
        public static final int pin_saved = 2131755376;
        public static final int pin_unlock = 2131755377;
        public static final int pin_wrong = 2131755378;
        public static final int ping = 2131755379;
        public static final int ping_service_is_active = 2131755380;
        public static final int please_enter_one_time_code_displayed_on_already_registered_device = 2131755381;
        public static final int port = 2131755382;
        public static final int port_credentials_etc = 2131755383;
        public static final int private_token = 2131755385;
        public static final int processing = 2131755386;
        public static final int processing_inbox_queue = 2131755387;
        public static final int processing_order_title = 2131755388;
        public static final int processing_webhook_queue = 2131755389;
        public static final int public_address = 2131755390;
        public static final int queue_status = 2131755391;
        public static final int receiver_content_provider_monitoring = 2131755392;
        public static final int receiver_content_provider_monitoring_summary = 2131755393;
        public static final int require_internet_connection = 2131755394;
        public static final int restart_required_to_apply_changes = 2131755395;
        public static final int retries_signing_etc = 2131755396;
        public static final int retry_count = 2131755397;
        public static final int rotate_device_key = 2131755398;
        public static final int rotate_device_key_summary = 2131755399;
        public static final int send_messages_notification = 2131755401;
        public static final int sending_webhook = 2131755402;
        public static final int server = 2131755403;
        public static final int server_address = 2131755404;
        public static final int set_maximum_value_to_activate = 2131755405;
        public static final int settings_address_is_sms_melvinor_me = 2131755406;
        public static final int settings_changed_via_api_restart_the_app_to_apply_changes = 2131755407;
        public static final int settings_local_address_is = 2131755408;
        public static final int settings_local_server = 2131755409;
        public static final int settings_public_address_is = 2131755410;
        public static final int settings_start_on_boot = 2131755411;
        public static final int sheet_attachments = 2131755412;
        public static final int sheet_copied = 2131755413;
        public static final int sheet_copy_details = 2131755414;
        public static final int sheet_copy_numbers = 2131755415;
        public static final int sheet_created = 2131755416;
        public static final int sheet_data_message = 2131755417;
        public static final int sheet_details = 2131755418;
        public static final int sheet_encrypted = 2131755419;
        public static final int sheet_message = 2131755420;
        public static final int sheet_no_content = 2131755421;
        public static final int sheet_tap_to_copy = 2131755422;
        public static final int sheet_timeline = 2131755423;
        public static final int sheet_title = 2131755424;
        public static final int sheet_to_many = 2131755425;
        public static final int sheet_to_one = 2131755426;
        public static final int sign_in = 2131755427;
        public static final int sign_up = 2131755428;
        public static final int signal_fair = 2131755429;
        public static final int signal_good = 2131755430;
        public static final int signal_great = 2131755431;
        public static final int signal_none = 2131755432;
        public static final int signal_poor = 2131755433;
        public static final int signing_key = 2131755434;
        public static final int sms = 2131755435;
        public static final int sms_gateway = 2131755436;
        public static final int sms_gateway_is_running_on_port = 2131755437;
        public static final int state_cancelled = 2131755438;
        public static final int state_delivered = 2131755439;
        public static final int state_failed = 2131755440;
        public static final int state_pending = 2131755441;
        public static final int state_processed = 2131755442;
        public static final int state_sent = 2131755443;
        public static final int status_battery = 2131755445;
        public static final int status_battery_charging = 2131755446;
        public static final int status_battery_unknown = 2131755447;
        public static final int status_live_connected = 2131755448;
        public static final int status_live_connecting = 2131755449;
        public static final int status_live_off = 2131755450;
        public static final int status_live_push = 2131755451;
        public static final int status_live_reconnecting = 2131755452;
        public static final int status_server = 2131755453;
        public static final int status_server_connected = 2131755454;
        public static final int status_server_disconnected = 2131755455;
        public static final int status_server_unknown = 2131755456;
        public static final int status_signal = 2131755457;
        public static final int status_signal_unknown = 2131755458;
        public static final int success_long_press_to_copy = 2131755459;
        public static final int system = 2131755461;
        public static final int tab_text_home = 2131755462;
        public static final int tab_text_messages = 2131755463;
        public static final int tab_text_settings = 2131755464;
        public static final int the_webhook_request_will_wait_for_an_internet_connection = 2131755465;
        public static final int to_add_a_device_to_an_existing_account_please_fill_in_the_credentials_below = 2131755466;
        public static final int to_apply_the_changes_restart_the_app_using_the_button_below = 2131755467;
        public static final int unregister_device = 2131755468;
        public static final int use_empty_to_disable = 2131755469;
        public static final int use_this_code_to_sign_in_on_another_device = 2131755470;
        public static final int username = 2131755471;
        public static final int username_must_be_at_least_3_characters = 2131755472;
        public static final int view = 2131755475;
        public static final int webhook_id_format = 2131755476;
        public static final int webhook_list_summary = 2131755477;
        public static final int webhook_list_title = 2131755478;
        public static final int webhook_queue_detail_title = 2131755479;
        public static final int webhook_queue_empty = 2131755480;
        public static final int webhook_queue_empty_filter = 2131755481;
        public static final int webhook_queue_entry_not_found = 2131755482;
        public static final int webhook_queue_label_created_at = 2131755483;
        public static final int webhook_queue_label_last_error = 2131755484;
        public static final int webhook_queue_label_next_attempt = 2131755485;
        public static final int webhook_queue_label_payload = 2131755486;
        public static final int webhook_queue_label_retry_count = 2131755487;
        public static final int webhook_queue_label_status = 2131755488;
        public static final int webhook_queue_label_url = 2131755489;
        public static final int webhook_queue_no_error = 2131755490;
        public static final int webhook_queue_payload_unavailable = 2131755491;
        public static final int webhook_queue_retry_count_format = 2131755492;
        public static final int webhook_queue_summary = 2131755493;
        public static final int webhook_queue_title = 2131755494;
        public static final int webhooks = 2131755495;
        public static final int webhooks_dotdotdot = 2131755496;
        public static final int working_hours = 2131755497;
        public static final int working_hours_enable = 2131755498;
        public static final int working_hours_end = 2131755499;
        public static final int working_hours_start = 2131755500;
        public static final int working_hours_summary = 2131755501;

        private string() {
        }
    }

    public static final class style {
        public static final int CompactFilterChip = 2131820817;
        public static final int DashStatusItem = 2131820818;
        public static final int HomeCardLabel = 2131820820;
        public static final int HomeCardValue = 2131820821;
        public static final int SheetSectionTitle = 2131820953;
        public static final int Theme_SmsGateway = 2131821186;

        private style() {
        }
    }

    public static final class xml {
        public static final int cloud_server_preferences = 2131951616;
        public static final int device_preferences = 2131951617;
        public static final int file_paths = 2131951618;
        public static final int inbox_preferences = 2131951619;
        public static final int local_server_preferences = 2131951620;
        public static final int messages_preferences = 2131951621;
        public static final int network_security_config = 2131951622;
        public static final int network_security_config_insecure = 2131951623;
        public static final int root_preferences = 2131951624;
        public static final int webhooks_preferences = 2131951630;

        private xml() {
        }
    }

    private R() {
    }
}
