package dy.android.skywar;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
