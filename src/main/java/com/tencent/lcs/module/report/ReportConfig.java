/*
 * Holds report module settings built through the nested Builder. Each setter stores one value and
 * returns the builder for chaining, and build copies all nine values into a new ReportConfig. Any
 * value never set stays null, 0 or false.
 */
package com.tencent.lcs.module.report;

import android.content.Context;

public class ReportConfig {
    /**
     * ReportCenter.init reads only tableName, moduleName and enabled from a built config.
     */
    public String tableName;
    public String moduleName;
    public String appKey;
    public int appId;
    public String host;
    public String operName;
    public String bizId;
    public Context context;
    public boolean enabled;

    /**
     * Copies each builder field once, so later setter calls on the same builder do not change a
     * config that is already built.
     */
    public ReportConfig(Builder builder) {
        this.host = builder.host;
        this.appId = builder.appId;
        this.context = builder.context;
        this.operName = builder.operName;
        this.tableName = builder.tableName;
        this.appKey = builder.appKey;
        this.bizId = builder.bizId;
        this.moduleName = builder.moduleName;
        this.enabled = builder.enabled;
    }


    /**
     * One builder can produce several configs, each taking the values set up to its build call.
     */
    public static class Builder {
        private String host;
        private int appId;
        private Context context;
        private String operName;
        private String bizId;
        private String tableName;
        private String moduleName;
        private String appKey;
        private boolean enabled;

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setContext(Context ctx) {
            this.context = ctx;
            return this;
        }

        public Builder setTableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setOperName(String operName) {
            this.operName = operName;
            return this;
        }

        public Builder setBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ReportConfig build() {
            return new ReportConfig(this);
        }

    }
}
