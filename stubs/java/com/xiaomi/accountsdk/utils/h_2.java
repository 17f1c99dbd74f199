// Stand-in for the vendor account SDK's request map (not served), under the SDK's short name: a plain HashMap of request values.
package com.xiaomi.accountsdk.utils;

import java.util.HashMap;

public class h_2<K, V> extends HashMap<K, V> {
}
