// Stand-in for the maker's subscribe SDK (not served): a subscribe-page request: scene, listeners, data source and config file.
package com.cs.bd.subscribe.client.params;

public class SubscribeParams {
    public EntryCallback scene;
    public ErrorListener errorListener;
    public DataSource dataSource;
    public int[] filterTypes;
    public String abTestFile;
    public String splashResFile;

    public enum DataSource {
        OnlineDataFirst, OnlineDataAndLocalData, LocalData
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final SubscribeParams params = new SubscribeParams();

        public Builder setConfigFile(String abTestFile) {
            params.abTestFile = abTestFile;
            return this;
        }

        public Builder setDataSource(DataSource dataSource) {
            params.dataSource = dataSource;
            return this;
        }

        public Builder setEntryCallback(EntryCallback scene) {
            params.scene = scene;
            return this;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            params.errorListener = errorListener;
            return this;
        }

        public SubscribeParams build() {
            return params;
        }
    }
}
