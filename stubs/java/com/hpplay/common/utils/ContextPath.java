// Stand-in for the third-party cast SDK (com.hpplay): ContextPath.
package com.hpplay.common.utils;

public class ContextPath {
}
