/*
 * Keeps one static blocked-field list shared by every caller, null until setBlackList stores the
 * given list.
 */
package com.base.commonlib.device;

import java.util.List;

/**
 * The device fields the attribution config forbids collecting.
 */
public class AttriBlackHelper {
    private static List<String> sBlackList;

    public static void setBlackList(List<String> blackList) {
        sBlackList = blackList;
    }
}
