/*
 * Immutable record of one collected value: its name, group id, error code, output text, process id
 * and machine name, stamped with the time of construction.
 */
package com.obvemex.sciencelogic.jmx.demon.result;

import java.util.Date;

public class Result {
  private final String name;
  private final long groupid;
  private final int errorCode;
  private final String output;
  private final long millisSince1970;
  private final int pid;
  private final String virtualMachineName;
  final public static String NO_PID = "";

  public Result(String name, long groupid, int errorCode, String output, int pid, String virtualMachineName) {
    this.name = name;
    this.groupid = groupid;
    this.errorCode = errorCode;
    this.output = output;
    // Milliseconds since the Unix epoch, read from the system clock when the object is built.
    this.millisSince1970 = (new Date()).getTime();
    this.pid = pid;
    this.virtualMachineName = virtualMachineName;
  }

  public String getName() {
    return name;
  }

  public long getGroupid() {
    return groupid;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getOutput() {
    return output;
  }

  public long getMillisSince1970() {
    return millisSince1970;
  }

  public int getPid() {
    return pid;
  }

  public String getVirtualMachineName() {
    return virtualMachineName;
  }

  @Override
  public String toString() {
    // Fields are printed as space-separated key=value pairs with output last, so output that
    // contains spaces or '=' stays at the end of the line.
    return String.format("name=%s groupid=%d errorCode=%d pid=%d virtualMachineName=%s millisSince1970=%d output=%s",
        name, groupid, errorCode, pid, virtualMachineName, millisSince1970, output);
  }
}
