/*
 * Binds an upload configuration whose JSON keys are the short names in the annotations; maxSize
 * stays 0 when its key is absent.
 */
package cn.elrotia.common.api.basic;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class QiniuUploadConfig {

    @JSONField(name = "a")
    public String region;

    @JSONField(name = "b")
    public String bucket;

    @JSONField(name = "c")
    public String domain;

    @JSONField(name = "e")
    public int maxSize;

    @JSONField(name = "masker")
    public String masker;

    @JSONField(name = "items")
    public List<QiniuItem> items;

    @JSONField(name = "g")
    public List<QiniuItem> uploadItems;
}
