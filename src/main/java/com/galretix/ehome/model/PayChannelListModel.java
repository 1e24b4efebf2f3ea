/*
 * Describes one payment channel: its code and display name, an image link and description, a list
 * of image entries and an enable flag. The nested ImgListBean repeats the channel name and adds an
 * image id and a platform code for each image, so one channel can carry several images. Nothing
 * here picks which image to show or keeps the repeated names in step with the outer one.
 */
package com.galretix.ehome.model;

import java.util.List;

public class PayChannelListModel {

    private String PaymentChannel;
    private String PaymentChannelName;
    private String ImageUrl;
    private String Description;
    private List<ImgListBean> ImgList;
    /**
     * Lower-case, unlike the other fields, and reads false until setEnable(true) is called.
     */
    private boolean enable;

    public String getPaymentChannel() {
        return PaymentChannel;
    }

    public void setPaymentChannel(String PaymentChannel) {
        this.PaymentChannel = PaymentChannel;
    }

    public String getPaymentChannelName() {
        return PaymentChannelName;
    }

    public void setPaymentChannelName(String PaymentChannelName) {
        this.PaymentChannelName = PaymentChannelName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public List<ImgListBean> getImgList() {
        return ImgList;
    }

    public void setImgList(List<ImgListBean> ImgList) {
        this.ImgList = ImgList;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public static class ImgListBean {
        /**
         * Typed Object while the outer Description is a String, so a reader must check its runtime
         * type before treating it as text.
         */
        private Object Description;
        private String PaymentChannelName;
        private String ImageUrl;
        private int ImgID;
        /**
         * ImgID and MobileOSType read 0 until set; no range of values is enforced.
         */
        private int MobileOSType;

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }

        public int getImgID() {
            return ImgID;
        }

        public void setImgID(int ImgID) {
            this.ImgID = ImgID;
        }

        public int getMobileOSType() {
            return MobileOSType;
        }

        public void setMobileOSType(int MobileOSType) {
            this.MobileOSType = MobileOSType;
        }

        public String getPaymentChannelName() {
            return PaymentChannelName;
        }

        public void setPaymentChannelName(String PaymentChannelName) {
            this.PaymentChannelName = PaymentChannelName;
        }

        public Object getDescription() {
            return Description;
        }

        public void setDescription(Object Description) {
            this.Description = Description;
        }
    }
}
