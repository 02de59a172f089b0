/*
 * Mutable bean holding one command's settings: a name, a numeric group id, and unparsed strings
 * for the interval, process, MBean object, attribute, sub-attribute and both thresholds. It can be
 * filled in field by field through the no-arg constructor and setters, or all at once through the
 * full constructor; nothing here validates or converts any value.
 */
package com.obvemex.sciencelogic.jmx.demon.config;

public class CommandJSON {
    private String name;
    /**
     * Primitive long, so an unset group id reads as 0, while every unset String field reads as
     * null.
     */
    private long groupid;
    private String interval;
    private String process;
    private String object;
    private String attribute;
    private String subattribute;
    private String warnthreshold;
    private String critthreshold;

    public CommandJSON() {
        super();
    }

    /**
     * Arguments are stored exactly as passed, with no null checks, trimming or format checks.
     */
    public CommandJSON(String name, long groupid, String interval, String process, String object, String attribute, String subattribute, String warnthreshold, String critthreshold) {
        this.name = name;
        this.groupid = groupid;
        this.interval = interval;
        this.process = process;
        this.object = object;
        this.attribute = attribute;
        this.subattribute = subattribute;
        this.warnthreshold = warnthreshold;
        this.critthreshold = critthreshold;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getSubattribute() {
        return subattribute;
    }

    public void setSubattribute(String subattribute) {
        this.subattribute = subattribute;
    }

    /**
     * Returned as raw text; nothing in this class checks that it holds a number or a range.
     */
    public String getWarnthreshold() {
        return warnthreshold;
    }

    public void setWarnthreshold(String warnthreshold) {
        this.warnthreshold = warnthreshold;
    }

    public String getCritthreshold() {
        return critthreshold;
    }

    public void setCritthreshold(String critthreshold) {
        this.critthreshold = critthreshold;
    }
}
