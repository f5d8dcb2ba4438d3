/*
 * Holds the same payment parameters as PayBean plus an int order_id. Here timestamp is an int, so
 * the two classes are not interchangeable.
 */
package com.belsafen.bean;

import com.google.gson.annotations.SerializedName;

public class PayTwoBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * An int here, while PayBean keeps it as a String, so code that needs it as text must
         * convert it.
         */
        private int timestamp;
        /**
         * Maps the JSON key package, which is a Java keyword, onto packageX.
         */
        @SerializedName("package")
        private String packageX;
        private String sign;
        private int order_id;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }

        public int getOrder_id() {
            return order_id;
        }
    }
}
