// Stand-in for the run-time statistics record that the native audio engine (libqtx) returns from
// GetRunInfoStat. No caller reads a member of it.
package com.qq.qtx;

public class EngRunInfoStat {
}
