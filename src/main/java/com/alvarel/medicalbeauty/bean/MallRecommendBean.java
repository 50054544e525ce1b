/*
 * Plain data holder for one page of recommended products: the result list and, for each product,
 * its id, product and hospital names, image, two text prices and sold count. All of them are read
 * and written through getters and setters.
 */
package com.alvarel.medicalbeauty.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of ym-product/product/c/list/sellingListProduct. Written in Java with getters so its
 * readers can use both bean.result and bean.getResult().
 */
public class MallRecommendBean {
    /** fastjson fills it with an ArrayList, which the readers pass on as a Serializable extra. */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Each element must be Serializable as well, or writing the list as a Serializable extra
     * throws when the ArrayList serializes its elements.
     */
    public static class ResultBean implements Serializable {
        private int id;
        private String productName;
        private String hospitalName;
        private String image;
        /** Prices come as text, such as "1999.00". */
        private String marketPrice;
        /**
         * Same text form as marketPrice. Parse both before comparing or doing arithmetic, since as
         * text "999.00" sorts after "1999.00".
         */
        private String yanyiPrice;
        /**
         * Being an int, it stays 0 when the reply leaves it out.
         */
        private int currQuantity;// 已售数量

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getYanyiPrice() {
            return yanyiPrice;
        }

        public void setYanyiPrice(String yanyiPrice) {
            this.yanyiPrice = yanyiPrice;
        }

        public int getCurrQuantity() {
            return currQuantity;
        }

        public void setCurrQuantity(int currQuantity) {
            this.currQuantity = currQuantity;
        }
    }
}
