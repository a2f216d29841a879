package de.lorredor.paradise;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int black_and_white_globe=0x7f020000;
        public static final int buttonbg=0x7f020001;
        public static final int fblogo_white=0x7f020002;
        public static final int fblogo_white_512=0x7f020003;
        public static final int fblogo_white_512g=0x7f020004;
        public static final int ic_action_alarms=0x7f020005;
        public static final int ic_action_call=0x7f020006;
        public static final int ic_action_chat=0x7f020007;
        public static final int ic_action_email=0x7f020008;
        public static final int ic_action_pause=0x7f020009;
        public static final int ic_action_play=0x7f02000a;
        public static final int ic_action_share=0x7f02000b;
        public static final int ic_action_web_site=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int paradiselogo_nonsquare_app_shadowless=0x7f02000e;
        public static final int paradiselogo_square_app_shadowless=0x7f02000f;
        public static final int pause_action_light=0x7f020010;
        public static final int stop_action=0x7f020011;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class id {
        public static final int PlayButton=0x7f050002;
        public static final int callButton=0x7f050005;
        public static final int callButtonText=0x7f050006;
        public static final int fbButton=0x7f05000a;
        public static final int fbButtonText=0x7f05000b;
        public static final int imageView1=0x7f050000;
        public static final int linearLayout1=0x7f050004;
        public static final int linearLayout2=0x7f050007;
        public static final int linearLayout3=0x7f050003;
        public static final int mailButton=0x7f05000e;
        public static final int mailButtonText=0x7f05000f;
        public static final int messageButton=0x7f050008;
        public static final int messageButtonText=0x7f050009;
        public static final int shareButton=0x7f050001;
        public static final int textView1=0x7f050010;
        public static final int websiteButton=0x7f05000c;
        public static final int websiteButtonText=0x7f05000d;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int click_to_stop=0x7f040005;
        public static final int incoming_call_message=0x7f040001;
        public static final int mail_address=0x7f04000b;
        public static final int mail_chooser_text=0x7f04000a;
        public static final int share_chooser_text=0x7f040009;
        public static final int share_text=0x7f040006;
        public static final int start_playing=0x7f040002;
        public static final int stop_playing=0x7f040003;
        public static final int stream_url=0x7f040007;
        public static final int we_love=0x7f040004;
        public static final int website_url=0x7f040008;
    }
}
