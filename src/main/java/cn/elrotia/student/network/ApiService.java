/*
 * Declares Retrofit GET endpoints for server time, client IP, app version, file metadata,
 * agreement text and data issues, each returned as an RxJava Observable with no scheduler set
 * here. The nested classes are the fastjson-mapped shapes of those results. ConfigRepository turns
 * getDataIssues results into ServerConfig URLs and uses getTimestamp to update the server time
 * offset.
 */
package cn.elrotia.student.network;

import com.alibaba.fastjson.annotation.JSONField;

import cn.elrotia.student.account.model.MessageInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * 获取差异时间
     *
     * @param clientTime 系统时间
     */
    @GET(ApiPaths.PATH_CONFIG_TIMESTAMP)
    Observable<TimestampResponse> getTimestamp(@Path("clientTime") Long clientTime);

    /**
     * 获取客戶端IP地址
     */
    @GET(ApiPaths.PATH_CLIENT_IP)
    Observable<ClientIp> getClientIp();

    /**
     * 获取版本信息
     *
     * @param platfrom 平台
     * @param version  当前版本信息
     */
    @GET(ApiPaths.PATH_VERSION)
    Observable<AppVersion> getVersion(@Query("platfrom") String platfrom, @Query("version")String version, @Query("channel") int channel);

    /**
     * Both file lookups hit PATH_FILE, and the int offset is sent as the query parameter cursor.
     * The Set is rendered into the {fileIds} segment by whichever string converter Retrofit
     * selects for a collection.
     */
    @GET(ApiPaths.PATH_FILE)
    Observable<FileList> getFilesByIds(@Path("fileIds") Set<String> fileIds, @Query("limit") int limit, @Query("cursor") int offset);

    /**
     * 获取协议
     */
    @GET("sys/agreement/getNewAgreement")
    Observable<MessageInfo> getAgreement();


    /**
     * Same endpoint as getFilesByIds, but the caller supplies the {fileIds} segment already
     * formatted as one string.
     */
    @GET(ApiPaths.PATH_FILE)
    Observable<FileList> getFiles(@Path("fileIds") String fileIds, @Query("limit") int limit, @Query("cursor") int offset);


    class TimestampResponse {
        public long serverTime;
        public long clientTime;
    }

    class ClientIp {
        @JSONField(name = "clientIp")
        public String clientIp;
    }

    class FileList {
        @JSONField(name = "count")
        public int count;

        @JSONField(name = "cursor")
        public String cursor;

        @JSONField(name = "entities")
        public List<FileInfo> entities;
    }

    class FileInfo {
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms; this is computed in int arithmetic, which fits
         * without overflow before widening to long.
         */
        static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

        @JSONField(name = "data")
        public int data;

        @JSONField(name = "fileId")
        public String fileId;

        @JSONField(name = "filePath")
        public String filePath;

        @JSONField(name = "duration")
        public Long duration;

        @JSONField(name = "extra")
        public String extra;

        @JSONField(name = "time")
        public String time;

        @JSONField(name = "format")
        public int format;

        @JSONField(name = "url")
        public String url;

        @JSONField(name = "fileMd5")
        public String fileMd5;
    }

     class AppVersion {
        /**
         * These flags arrive as ints from isUpdate and isMustUpdate, not as booleans.
         */
        @JSONField(name = "isUpdate")
        public int update;

        @JSONField(name = "isMustUpdate")
        public int mustUpdate;

        @JSONField(name = "message")
        public String message;

        @JSONField(name = "url")
        public String url;

        @JSONField(name = "version")
        public String version;

        @JSONField(name = "versionStr")
        public String versionStr;
    }


    @GET(ApiPaths.PATH_DATA_ISSUES)
    Observable<List<DataIssue>> getDataIssues();

    /**
     * ConfigRepository matches resId against the AppConfig DATA_ISSUE_* constants and stores
     * extra.url as the URL for that entry.
     */
    class DataIssue {
        @JSONField(name = "res_id")
        public String resId;

        @JSONField(name = "extra")
        public FileExtra extra;

        @JSONField(name = "createTime")
        public long createTime;

        @JSONField(name = "updateTime")
        public long updateTime;

        @JSONField(name = "title")
        public String title;
    }

    class FileExtra {
        @JSONField(name = "url")
        public String url;
    }
}
