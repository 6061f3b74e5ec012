/*
 * Part of the stand-in server (see StandInServer): the content screens' endpoints that the start-up routes don't
 * cover (one article by id, for the world-headline detail).
 */
package cn.elrotia.stub;

import com.alibaba.fastjson.JSONObject;

class ContentRoutes implements StandInServer.Routes {
    private final StandInServer server;

    ContentRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(StandInServer.Call c) {
        if (server.is(c, "GET", "v1/articles/{id}")) {
            for (Object o : server.seed.getJSONArray("articles")) {
                if (c.parts[2].equals(((JSONObject) o).getString("id"))) {
                    return o;
                }
            }
            throw new StandInServer.Failure(404, "not_found", "no article " + c.parts[2]);
        }
        return StandInServer.UNHANDLED;
    }
}
