/*
 * Named folder of local pictures; its image list starts empty and never null.
 */
package com.normeren.melrivia.activity.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片文件夹：名称和其中的图片
 */
public class LocalPicFolderBean implements Serializable {

    public String name;
    public List<LocalPicBean> images = new ArrayList<>();

    public LocalPicFolderBean(String name) {
        this.name = name;
    }
}
