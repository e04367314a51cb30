/* Stand-in for part of the QQ shared-file-accessor library: the kinds of value a backend stores. */
package com.tencent.mqq.shared_file_accessor;

public enum ValueType {
    BOOLEAN, FLOAT, INT, LONG, STRING, STRING_SET, CONTAINS
}
