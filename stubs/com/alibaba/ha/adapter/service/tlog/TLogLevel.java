// Stand-in for Alibaba TLog's TLogLevel (com.alibaba.ha.adapter.service.tlog): log levels, lowest first.
package com.alibaba.ha.adapter.service.tlog;

public enum TLogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR
}
