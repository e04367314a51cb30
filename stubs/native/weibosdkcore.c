/* Stand-in for the Weibo SDK native library: the app only loads it. */
int weibosdkcore_stub(void) { return 0; }
