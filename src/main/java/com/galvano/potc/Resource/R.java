package com.galvano.potc.Resource;

public final class R {

    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static int push_icon_big = 2131165932;

        public static int push_icon_small = 2131165933;
    }

    public static final class integer {

        private integer() {
        }

        public static int google_play_services_version = 2131296264;
    }

    public static final class raw {

        private raw() {
        }

        public static int mute_push = 2131755015;

        public static int sfx_ui_push = 2131755018;
    }

    public static final class string {

        private string() {
        }

        public static int achievement_achievement__1 = 2131820577;

        public static int achievement_achievement__2 = 2131820578;

        public static int achievement_achievement__3 = 2131820579;

        public static int achievement_achievement__4 = 2131820580;

        public static int achievement_achievement__5 = 2131820581;

        public static int app_id = 2131820583;

        public static int app_name = 2131820584;

        public static int event_joyple_event__1 = 2131820706;

        public static int facebook_app_id = 2131820719;

        public static int facebook_application_id = 2131820720;

        public static int facebook_client_token = 2131820721;

        public static int google_play_service_app_id = 2131820733;

        public static int galvano_gcm_sender_id = 2131820753;

        public static int joyple_facebook_application_id = 2131820754;

        public static int leaderboard_joyple_leaderboard = 2131820760;

        public static int package_name = 2131821005;

        public static int push_name = 2131821015;

        public static int quest_joyple_quest__1th = 2131821016;

        public static int server_client_id = 2131821043;
    }

    public static final class xml {

        private xml() {
        }

        public static int filepaths = 2132017158;

        public static int potc_backup_rules = 2132017161;

        public static int provider_paths = 2132017162;
    }
}
