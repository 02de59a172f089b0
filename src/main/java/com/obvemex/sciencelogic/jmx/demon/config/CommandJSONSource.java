/*
 * Synchronized one-slot handoff: setJSON stores a string and raises the changed flag, and readJSON
 * takes it out.
 */
package com.obvemex.sciencelogic.jmx.demon.config;

public class CommandJSONSource {
    private String _data = null;
    private boolean _changed = false;

    public synchronized void setJSON(String json) {
        this._data = json;
        this._changed = true;
    }

    /**
     * Clears both the flag and the slot, so a second read returns null.
     */
    public synchronized String readJSON() {
        this._changed = false;
        String temp = _data;
        _data = null;
        return temp;
    }

    public synchronized boolean hasChanges() {
        return _changed;
    }
}
