package expo.modules.playhubemojipicker;

public final class R {
    private R() {
    }

    public static final class style {
        public static int PlayHubEmojiPickerDark = 2132017541;
        public static int PlayHubEmojiPickerLight = 2132017542;

        private style() {
        }
    }
}
