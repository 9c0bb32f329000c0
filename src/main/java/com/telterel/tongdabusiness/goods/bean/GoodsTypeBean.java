/*
 * Models a two-level goods category tree: each top-level type has an ID, a name and a typed list
 * of child types, and each child repeats the ID and name but leaves its own children untyped.
 * ChooseGoodsTypeAdapter shows the top level in mode 1 and a child list in mode 2, reading only
 * the names.
 */
package com.telterel.tongdabusiness.goods.bean;

import java.util.List;

/**
 * Unlike GoodsListBean, it does not implement Serializable, so writing it with ObjectOutputStream
 * throws NotSerializableException.
 */
public class GoodsTypeBean {

    private String GoodsTypeID;
    private String GoodsTypeName;
    /**
     * A list passed from here to ChooseGoodsTypeAdapter in sub-category mode must be an ArrayList,
     * since that constructor casts to it.
     */
    private List<ChildrenProductTypeBean> ChildrenProductType;

    public String getGoodsTypeID() {
        return GoodsTypeID;
    }

    public void setGoodsTypeID(String GoodsTypeID) {
        this.GoodsTypeID = GoodsTypeID;
    }

    public String getGoodsTypeName() {
        return GoodsTypeName;
    }

    public void setGoodsTypeName(String GoodsTypeName) {
        this.GoodsTypeName = GoodsTypeName;
    }

    public List<ChildrenProductTypeBean> getChildrenProductType() {
        return ChildrenProductType;
    }

    public void setChildrenProductType(List<ChildrenProductTypeBean> ChildrenProductType) {
        this.ChildrenProductType = ChildrenProductType;
    }

    public static class ChildrenProductTypeBean {

        private String GoodsTypeID;
        private String GoodsTypeName;
        /**
         * Declared as List<?>, so elements come back as Object and need a cast; no deeper level is
         * modelled with a type.
         */
        private List<?> ChildrenProductType;

        public String getGoodsTypeID() {
            return GoodsTypeID;
        }

        public void setGoodsTypeID(String GoodsTypeID) {
            this.GoodsTypeID = GoodsTypeID;
        }

        public String getGoodsTypeName() {
            return GoodsTypeName;
        }

        public void setGoodsTypeName(String GoodsTypeName) {
            this.GoodsTypeName = GoodsTypeName;
        }

        public List<?> getChildrenProductType() {
            return ChildrenProductType;
        }

        public void setChildrenProductType(List<?> ChildrenProductType) {
            this.ChildrenProductType = ChildrenProductType;
        }
    }
}
