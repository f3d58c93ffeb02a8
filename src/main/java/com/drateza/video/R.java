package com.drateza.video;

public final class R {
    public static final class id {
        public static int player_view_surface = 2131362394;
        public static int player_view_texture = 2131362395;

        private id() {
        }
    }

    public static final class layout {
        public static int player_view_surface = 2131558573;
        public static int player_view_texture = 2131558574;

        private layout() {
        }
    }

    private R() {
    }
}
