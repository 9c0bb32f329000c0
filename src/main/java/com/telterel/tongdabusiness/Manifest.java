/*
 * Holds the custom push service permission name as a string constant.
 */
package com.telterel.tongdabusiness;

public final class Manifest { 
  public static final class permission {
    public static final String tongdabusiness="getui.permission.GetuiService.com.telterel.tongdabusiness";
  }
}
