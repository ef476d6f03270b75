/*
 * Holds one static, app-wide list of selected image paths.
 */
package com.tornedex.imageloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：已选中的图片路径
 */
public class MyAdapter {
	public static List<String> mSelectedImage = new ArrayList<String>();
}
