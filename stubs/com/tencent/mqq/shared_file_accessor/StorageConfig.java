/* Stand-in for part of the QQ shared-file-accessor library: the manager's settings, of which the app sets none. */
package com.tencent.mqq.shared_file_accessor;

public class StorageConfig {
}
