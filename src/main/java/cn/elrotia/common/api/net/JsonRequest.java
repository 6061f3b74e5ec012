package cn.elrotia.common.api.net;

/**
 * 加密请求接口
 */
public interface JsonRequest {

}
