/*
 * Describes a set of payment channels: a list of ChannelListBean entries plus one ExtraBean that
 * holds a chosen channel and popout settings. ChannelListBean implements the MultiItemEntity
 * interface of BaseRecyclerViewAdapterHelper, so a multi-type list adapter can pick a row layout
 * from getItemType. All three classes are plain mutable records. PayChannelBean.toString nests the
 * toString of its extra and of each list element.
 */
package com.melredor.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class PayChannelBean {

    /**
     * extra and channelList are null until set, and toString then prints them as null rather than
     * failing.
     */
    private ExtraBean extra;
    private List<ChannelListBean> channelList;

    public List<ChannelListBean> getChannelList() {
        return channelList;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setChannelList(List<ChannelListBean> channelList) {
        this.channelList = channelList;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "PayChannelBean{" +
                "extra=" + extra +
                ", channelList=" + channelList +
                '}';
    }

    /**
     * Static, so entries can be built without a PayChannelBean.
     */
    public static class ChannelListBean implements MultiItemEntity {
        private String iconUrl;
        /**
         * The two coin ratios and jumpType are ints that default to 0; this class neither applies
         * nor checks them.
         */
        private int    presentCoinRatio;
        private int    promotionPresentCoinRatio;
        private int    jumpType;

        private String recommendReason;
        private String payChannel;
        private String title;

        /**
         * getItemType reports this value to the adapter, so it should match a view type the
         * adapter has a layout for; it stays 0 until setItemType is called.
         */
        private int    itemType;
        /**
         * Its accessors are isCheckBox and setCheckBox, so accessor-based mappers see the property
         * checkBox while field-based ones see isCheckBox.
         */
        private boolean isCheckBox;

        public String getIconUrl() {
            return iconUrl;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public int getPresentCoinRatio() {
            return presentCoinRatio;
        }

        public int getPromotionPresentCoinRatio() {
            return promotionPresentCoinRatio;
        }

        public String getRecommendReason() {
            return recommendReason;
        }

        public String getTitle() {
            return title;
        }

        public boolean isCheckBox() {
            return isCheckBox;
        }

        public void setCheckBox(boolean checkBox) {
            isCheckBox = checkBox;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }

        public void setPresentCoinRatio(int presentCoinRatio) {
            this.presentCoinRatio = presentCoinRatio;
        }

        public void setPromotionPresentCoinRatio(int promotionPresentCoinRatio) {
            this.promotionPresentCoinRatio = promotionPresentCoinRatio;
        }

        public void setRecommendReason(String recommendReason) {
            this.recommendReason = recommendReason;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "ChannelListBean{" +
                    "payChannel='" + payChannel + '\'' +
                    ", title='" + title + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", presentCoinRatio=" + presentCoinRatio +
                    ", promotionPresentCoinRatio=" + promotionPresentCoinRatio +
                    ", jumpType=" + jumpType +
                    ", recommendReason='" + recommendReason + '\'' +
                    ", itemType=" + itemType +
                    ", isCheckBox=" + isCheckBox +
                    '}';
        }
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing instance, as in
     * outer.new ExtraBean(); it reads no state from that instance.
     */
    public class ExtraBean {
        private String chooseChannel;

        /**
         * Same accessor pattern as isCheckBox: isShowTppPopout and setShowTppPopout expose the
         * property showTppPopout.
         */
        private boolean isShowTppPopout;

        /**
         * Defaults to 0, and this class gives no meaning to its values.
         */
        private int    tppPopoutType;

        public String getChooseChannel() {
            return chooseChannel;
        }

        public int getTppPopoutType() {
            return tppPopoutType;
        }

        public boolean isShowTppPopout() {
            return isShowTppPopout;
        }

        public void setChooseChannel(String chooseChannel) {
            this.chooseChannel = chooseChannel;
        }

        public void setShowTppPopout(boolean showTppPopout) {
            isShowTppPopout = showTppPopout;
        }

        public void setTppPopoutType(int tppPopoutType) {
            this.tppPopoutType = tppPopoutType;
        }

        @Override
        public String toString() {
            return "ExtraBean{" +
                    "isShowTppPopout=" + isShowTppPopout +
                    ", tppPopoutType=" + tppPopoutType +
                    ", chooseChannel='" + chooseChannel + '\'' +
                    '}';
        }
    }
}
