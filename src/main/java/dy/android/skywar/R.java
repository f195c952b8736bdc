package dy.android.skywar;

public final class R {

    public static final class string {
        public static final int app_name = 2130968576;
    }

    public static final class raw {
        public static final int explosion = 2130903040;
        public static final int menu_music = 2130903041;
        public static final int menuclick = 2130903042;
        public static final int shoot = 2130903043;
    }

    public static final class drawable {
        public static final int icon = 2130837504;
    }

    public static final class attr {
    }
}
