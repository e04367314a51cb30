// Stand-in for the WNS SDK's constants (not available): the broadcast actions and the kinds of
// business a WNS service can serve.
package com.tencent.wns.data;

public class Const {

    public static final class Action {
        /** Sent in the app's process when new pushes have arrived. */
        public static final String NEW_PUSH = "com.tencent.wns.action.NEW_PUSH";
    }

    public enum BusinessType {
        IM, SIMPLE
    }
}
