/*
 * Binds the uploadToken key of a JSON result to one string field.
 */
package cn.elrotia.common.api.basic;

import com.alibaba.fastjson.annotation.JSONField;

class QiniuUploadTokenResult {
    @JSONField(name = "uploadToken")
    public String uploadToken;
}
