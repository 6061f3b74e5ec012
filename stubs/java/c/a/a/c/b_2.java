// Stand-in for the unidentified ProGuard-shortened class c.a.a.c.b (here b_2): the app's
// "lightweight wrapper of OkHttpClient.Builder" (ApiManager's comment). Its library could not be
// identified and no project class does the same, so this keeps only the members the code calls:
// l() gives the wrapped OkHttpClient.Builder, f(Context)/i(Context) are chained set-up steps whose
// original per-context set-up is unknown (they keep OkHttp's defaults), b() builds the client.
package c.a.a.c;

import android.content.Context;

import okhttp3.OkHttpClient;

public class b_2 {

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

    public OkHttpClient.Builder l() {
        return builder;
    }

    public b_2 f(Context context) {
        return this;
    }

    public b_2 i(Context context) {
        return this;
    }

    public OkHttpClient b() {
        return builder.build();
    }
}
