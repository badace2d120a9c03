package cn.com.belnetra;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
