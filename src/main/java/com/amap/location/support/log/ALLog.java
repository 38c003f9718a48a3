package com.amap.location.support.log;

/**
 * Writes one line a message, with its level and tag, to standard output.
 */
public class ALLog {

    public static void i(String tag, String msg) {
        write("I", tag, msg);
    }

    public static void s(String tag, String msg) {
        write("S", tag, msg);
    }

    private static void write(String level, String tag, String msg) {
        System.out.println(level + "/" + tag + ": " + msg);
    }
}
