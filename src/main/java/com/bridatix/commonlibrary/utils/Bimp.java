package com.bridatix.commonlibrary.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上传图片
 */
public class Bimp {
    /**
     * 上传队列：改名后的图片路径（ServiceAddImage逐个上传）
     */
    public static List<String> drr = new ArrayList<String>();
    /**
     * 对应的位图
     */
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
}
