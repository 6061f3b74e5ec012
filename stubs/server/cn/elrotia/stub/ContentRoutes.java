/*
 * Part of the stand-in server (see StandInServer): the content screens' endpoints (world headlines, ...).
 */
package cn.elrotia.stub;

class ContentRoutes implements StandInServer.Routes {
    private final StandInServer server;

    ContentRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(StandInServer.Call c) {
        return StandInServer.UNHANDLED;
    }
}
