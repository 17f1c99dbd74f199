package com.xiaomi.vtcamera.rpc.rmicontract.meta;

import java.util.List;

/**
 * The camera description a peer sends: a format version and one attribute set per camera.
 */
public class MetaData {
    public int version;
    public List<MetaAttribute> attributes;
}
