/*
 * Holds a single public string constant for the data utilities package.
 */
package com.xiaomi.dist.data.util;

public class DistDataConstants {

    public static final String DIST_DATA_SP_NAME = "dist_data_sp";

}
