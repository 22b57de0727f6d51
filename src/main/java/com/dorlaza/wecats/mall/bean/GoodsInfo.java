/*
 * Holds one goods item together with its seller's company details, and is Serializable so it can
 * travel in Intents or Bundles. The fields are public and are filled by direct assignment, since
 * there are no setters. Strings start as "" and imgs as an empty list, so readers get non-null
 * values unless a producer assigns null.
 */
package com.dorlaza.wecats.mall.bean;

import com.dorlaza.wecats.common.image.ImageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * goodsId and userStatus are ints that default to 0 when never set.
     */
    public int goodsId;

    public String goodsName = "";

    public String price = "";

    public String cover = "";

    /**
     * getImgs returns this same mutable list, so a caller's changes alter this object.
     */
    public List<ImageBean> imgs = new ArrayList<ImageBean>();

    public String detail = "";

    public String detailImgs = "";

    public String userId = "";

    public String yxId = "";

    public String companyName = "";

    public String companyAddress = "";

    public String companyMajorCates = "";

    public String companyAvater = "";

    public int userStatus;

    public GoodsInfo() {
        super();
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPrice() {
        return price;
    }

    public String getCover() {
        return cover;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public String getDetail() {
        return detail;
    }

    public String getDetailImgs() {
        return detailImgs;
    }

    public String getUserId() {
        return userId;
    }

    public String getYxId() {
        return yxId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyMajorCates() {
        return companyMajorCates;
    }

    public String getCompanyAvater() {
        return companyAvater;
    }

    public int getUserStatus() {
        return userStatus;
    }
}
