// Stand-in for the third-party cast SDK (com.hpplay): MirrorInfoBean.
package com.hpplay.sdk.source.bean;

public class MirrorInfoBean {
}
