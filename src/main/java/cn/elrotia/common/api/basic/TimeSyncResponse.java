/*
 * Holds the two millisecond timestamps the server returns; each stays 0 when absent.
 */
package cn.elrotia.common.api.basic;

import com.alibaba.fastjson.annotation.JSONField;

public class TimeSyncResponse {

    @JSONField(name = "clientTimestamp")
    public long clientTimestamp;

    @JSONField(name = "serverTimestamp")
    public long serverTimestamp;
}
