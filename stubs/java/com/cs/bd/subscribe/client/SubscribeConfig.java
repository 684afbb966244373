// Stand-in for the maker's subscribe SDK (not served): the init values the app builds; the buy channel is the channel of purchase records.
package com.cs.bd.subscribe.client;

public class SubscribeConfig extends InitParams {
    public boolean testUser;
    public long installTime;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SubscribeConfig config = new SubscribeConfig();

        public Builder setProductInfo(ProductInfo productInfo) {
            config.productInfo = productInfo;
            return this;
        }

        public Builder setTestUser(boolean testUser) {
            config.testUser = testUser;
            return this;
        }

        public Builder setInstallTime(long installTime) {
            config.installTime = installTime;
            return this;
        }

        public Builder setBuyChannel(String buyChannel) {
            config.channelId = buyChannel;
            return this;
        }

        public SubscribeConfig build() {
            return config;
        }
    }
}
