/*
 * Carries a single image url mapped from the JSON url key.
 */
package cn.elrotia.student.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ImageInfo {
    
    @JSONField(name = "url")
    public String url;
    
}
