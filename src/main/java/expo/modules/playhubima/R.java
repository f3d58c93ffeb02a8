package expo.modules.playhubima;

public final class R {
    public static final class id {
        public static int playhub_ima_ui = 2131362396;
        public static int playhub_ima_video = 2131362397;

        private id() {
        }
    }

    public static final class layout {
        public static int playhub_ima_display = 2131558575;

        private layout() {
        }
    }

    private R() {
    }
}
