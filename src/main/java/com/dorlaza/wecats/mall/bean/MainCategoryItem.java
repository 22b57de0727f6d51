/*
 * Pairs a top-level category's display name with its code, and is Serializable.
 * CategoryPageFragment builds its recommend entry with the two-argument constructor and passes
 * each code to the page fragment for that category.
 */
package com.dorlaza.wecats.mall.bean;

import java.io.Serializable;

public class MainCategoryItem implements Serializable{

    private static final long serialVersionUID=1L;

    public String categoryName="";

    public String categoryCode="";

    public MainCategoryItem() {
        super();
    }

    /**
     * The arguments are stored unchecked, so null is kept as is.
     */
    public MainCategoryItem(String categoryName, String categoryCode) {
        super();
        this.categoryName = categoryName;
        this.categoryCode = categoryCode;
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
}
