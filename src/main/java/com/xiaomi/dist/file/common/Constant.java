/*
 * String constants naming the distributed file service and the class name of its remote service.
 */
package com.xiaomi.dist.file.common;

public class Constant {
    public static final String DISTRIBUTE_FILE_SERVICE = "distribute_file";

    public static final String REMOTE_SERVICE_NAME = "com.xiaomi.dist.file.service.DistributedFileService";

}
