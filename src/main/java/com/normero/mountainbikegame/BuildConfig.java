package com.normero.mountainbikegame;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
