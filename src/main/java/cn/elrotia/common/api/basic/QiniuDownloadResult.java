/*
 * Binds the downloadUrl key of a JSON result to one string field.
 */
package cn.elrotia.common.api.basic;

import com.alibaba.fastjson.annotation.JSONField;

class QiniuDownloadResult {

    @JSONField(name = "downloadUrl")
    public String downloadUrl;
}
