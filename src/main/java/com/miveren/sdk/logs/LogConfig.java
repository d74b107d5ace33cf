/*
 * Immutable holder that pairs a LogTypes value with an integer offset and an internal flag; the
 * constructor sets all three, and they are only read afterwards.
 */
package com.miveren.sdk.logs;

import com.miveren.sdk.config.LogTypes;

class LogConfig {
    private LogTypes type;
    private int offset;
    private boolean isInternal;

    public LogConfig(LogTypes logType, int intOffset, boolean internal) {
        this.type = logType;
        this.offset = intOffset;
        this.isInternal = internal;
    }

    public LogTypes getLogType() {
        return type;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isInternal() {
        return isInternal;
    }

}
