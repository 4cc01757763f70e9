package quran.audio.book9;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
