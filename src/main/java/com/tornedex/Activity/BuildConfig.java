package com.tornedex.Activity;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
