/*
 * Serializable category record holding a name, a code and a list of MinCateListItem entries, with
 * plain getters and setters over public fields. The category fragments build these from server
 * responses, or from the cached recommended list with the fixed code "000", and hand them to the
 * list adapter.
 */
package com.dorlaza.wecats.mall.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubCategoryItem implements Serializable{
    
    /**
     * Declared explicitly, so serialized instances stay compatible only while this number is left
     * unchanged.
     */
    private static final long serialVersionUID=1L;

    public String categoryName="";
    
    public String categoryCode="";
    
    public List<MinCateListItem> minCateList=new ArrayList<MinCateListItem>();

    /**
     * The field defaults leave both strings empty and the list empty but non-null.
     */
    public SubCategoryItem() {
        super();
    }

    /**
     * The list reference is stored as passed, so a null argument replaces the empty default.
     */
    public SubCategoryItem(String categoryName, String categoryCode,List<MinCateListItem> minCateList) {
        super();
        this.categoryName = categoryName;
        this.categoryCode = categoryCode;
        this.minCateList=minCateList;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public List<MinCateListItem> getMinCateList() {
        return minCateList;
    }

    public void setMinCateList(List<MinCateListItem> minCateList) {
        this.minCateList = minCateList;
    }
    
    
  
}
