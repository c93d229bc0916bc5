package com.lanlalor.framework.enums;

/**
 * Levels of CommonLogger, one for each android.util.Log level it uses.
 */
public enum LogType {
    INFO,
    DEBUG,
    WARNING,
    ERROR
}
