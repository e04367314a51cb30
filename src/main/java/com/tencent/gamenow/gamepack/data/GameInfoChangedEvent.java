/*
 * Empty marker posted through EventCenter after GameInfoManager applies a pushed game list.
 */
package com.tencent.gamenow.gamepack.data;

public class GameInfoChangedEvent {
}
