/*
 * Shares one OkHttp ConnectionPool across every client built by createClient, so idle connections
 * are reused between them; each call still builds a new client over that pool.
 */
package com.tencent.gamenow.util;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class ConnectionPoolHolder {
  private static ConnectionPool pool = new ConnectionPool();
  public static ConnectionPool getPool() {
    return pool;
  }

  public static OkHttpClient createClient() {
    return new OkHttpClient.Builder().connectionPool(getPool()).build();
  }
}
