package cn.elrotia.student.worldtopic.data;

import cn.elrotia.student.info.api.Info;
import cn.elrotia.student.info.api.InfoRepository;
import cn.elrotia.student.network.ApiManager;
import cn.elrotia.student.worldtopic.api.bean.WorldTopicBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * World-topic data: the topic types shown as tabs, each type's article list and one article.
 */
public class WorldTopicRepository {

    interface WorldTopicApi {
        @GET("v1/home/topic")
        Observable<List<WorldTopicBean>> queryTopicTypes(@Query("type") Integer type);

        @GET("v1/articles/{id}")
        Observable<Info> queryInfoDetail(@Path("id") String id);
    }

    private WorldTopicApi api;

    private static class InstanceHolder {
        private static final WorldTopicRepository instance = new WorldTopicRepository();
    }

    public static WorldTopicRepository getInstance() {
        return InstanceHolder.instance;
    }

    private WorldTopicRepository() {
    }

    private WorldTopicApi getApi() {
        if (api == null) {
            api = ApiManager.getInstance().getCareerService(WorldTopicApi.class);
        }
        return api;
    }

    /**
     * The home topics of the given type; the caller sets the schedulers.
     */
    public Observable<List<WorldTopicBean>> getTopicTypes(int type) {
        return getApi().queryTopicTypes(type);
    }

    /**
     * One page of the articles of a topic type, newest first, as the essence lists load them.
     */
    public Observable<List<Info>> getInfoList(String typeId, int page, int size) {
        return InfoRepository.getInstance().loadArticlesByLabel(page, size, typeId, null, null, null);
    }

    /**
     * One article by id, delivered on the main thread.
     */
    public Observable<Info> getInfoDetail(String id) {
        return getApi().queryInfoDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
