/*
 * Holds the category data read for the selection screen: a list of families, each with an id, the
 * family record whose name labels its tag, and its child category items, whose ids are uploaded
 * when the family is selected. Every class here is Serializable and has only getters and setters.
 */
package com.normeren.melrivia.activity.ui.selectCategory.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryParentBean implements Serializable {

    private List<CategoryFamilyList> categoryFamilyList;

    public List<CategoryFamilyList> getCategoryFamilyList() {
        return categoryFamilyList;
    }

    public void setCategoryFamilyList(List<CategoryFamilyList> categoryFamilyList) {
        this.categoryFamilyList = categoryFamilyList;
    }

    public static class CategoryFamilyList implements Serializable {
        private long id;
        private CategoryChildBean categoryFamily;
        /**
         * May be null or empty, and such a family contributes no ids when the selection is
         * uploaded.
         */
        private List<CategoryChildItemBean> categoryVoList;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public CategoryChildBean getCategoryFamily() {
            return categoryFamily;
        }

        public void setCategoryFamily(CategoryChildBean categoryFamily) {
            this.categoryFamily = categoryFamily;
        }

        public List<CategoryChildItemBean> getCategoryVoList() {
            return categoryVoList;
        }

        public void setCategoryVoList(List<CategoryChildItemBean> categoryVoList) {
            this.categoryVoList = categoryVoList;
        }
    }
}
