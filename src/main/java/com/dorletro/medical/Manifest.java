package com.dorletro.medical;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dorletro.medical.permission.JPUSH_MESSAGE";
  }
}
