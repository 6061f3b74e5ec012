/*
 * JSON model of one resource record, with fastjson names matching the fields; PipeCache selects
 * records by format, time window and data, then serializes them back into the cache.
 */
package cn.elrotia.common.api.pipe;

import com.alibaba.fastjson.annotation.JSONField;

public class PipeEntry {
    /**
     * 86,400,000 ms, the duration that writeCache assigns when none is given.
     */
    static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

    @JSONField(name = "fileId")
    public String fileId;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "fileMd5")
    public String fileMd5;
    @JSONField(name = "filePath")
    public String filePath;
    @JSONField(name = "data")
    public int data;
    @JSONField(name = "format")
    public int format;
    @JSONField(name = "duration")
    public Long duration;
    @JSONField(name = "time")
    public String time;
    @JSONField(name = "extra")
    public String extra;
}
