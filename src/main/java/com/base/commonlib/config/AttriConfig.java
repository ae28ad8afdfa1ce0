/*
 * Plain data holder for the attribution config, with package-private fields and a nested row type
 * pairing a path name with a params key.
 */
package com.base.commonlib.config;

import java.util.List;
import java.util.Map;

/**
 * The attribution table: the fields not to collect, the parameter code lists by key, and which key
 * each report path uses.
 */
public class AttriConfig {
    List<String> blockedField;
    Map<String, List<Integer>> paramsMap;
    List<DataListBean> dataList;

    public static class DataListBean {
        String pathName;
        String paramsKey;
    }
}
