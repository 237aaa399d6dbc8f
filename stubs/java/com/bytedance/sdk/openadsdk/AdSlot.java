/*
 * Stand-in for the Toutiao ad SDK, which no registry serves: only the members that the app
 * calls, showing plain placeholder ads.
 */
package com.bytedance.sdk.openadsdk;

public final class AdSlot {

    final String codeId;
    final String rewardName;
    final int rewardAmount;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
    }

    public static class Builder {

        private String codeId;
        private String rewardName = "";
        private int rewardAmount;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /** A size hint; the placeholder fills whatever holds it. */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
