package wa.android.module.nc631.yh;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
