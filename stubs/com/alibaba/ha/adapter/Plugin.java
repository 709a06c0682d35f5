// Stand-in for Alibaba HA's Plugin (com.alibaba.ha.adapter): the HA plugins an app can turn on.
package com.alibaba.ha.adapter;

public enum Plugin {
    tlog,
    crashreporter,
    apm
}
