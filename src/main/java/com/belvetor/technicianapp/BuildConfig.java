package com.belvetor.technicianapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
