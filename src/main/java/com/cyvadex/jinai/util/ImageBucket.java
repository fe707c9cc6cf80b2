/*
 * Plain holder for one folder of images: its name, its image list, and a count that is set
 * separately from the list.
 */
package com.cyvadex.jinai.util;

import com.cyvadex.jinai.model.bean.DynamicImg;

import java.util.List;

/**
 * 封装图片文件夹对象
 */
public class ImageBucket {
	public int count = 0;// 图片数
	public String bucketName;// 文件夹名称
	public List<DynamicImg> imageList;// 包含的图片列表
}
