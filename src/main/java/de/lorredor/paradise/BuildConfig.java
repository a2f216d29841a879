package de.lorredor.paradise;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
