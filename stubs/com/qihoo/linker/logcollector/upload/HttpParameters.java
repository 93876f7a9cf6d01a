// Stand-in for the qihoo logcollector upload parameters (LogCollector only holds a reference of this type).
package com.qihoo.linker.logcollector.upload;

public class HttpParameters {
}
