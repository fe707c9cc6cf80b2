/*
 * A mutable group of DynamicImg entries under a bucket name, with public count and selected
 * fields.
 */
package com.cyvadex.jinai.model.bean;

import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

@SuppressWarnings("serial")
public class DynamicImageBucket extends BaseModel {
    /**
     * Separate from imageList, so nothing here keeps count equal to the list's size.
     */
    public int count = 0;
    public String bucketName;
    public boolean selected = false;
    public List<DynamicImg> imageList;
	
}
