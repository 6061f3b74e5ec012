package cn.elrotia.student.user;

import cn.elrotia.common.api.ApiConstants;
import cn.elrotia.student.user.api.UserRepository;
import cn.elrotia.student.user.bean.StudentInfo;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The signed-in student as the server holds it, and calls made with a given token. */
final class UserTestSupport {

    private UserTestSupport() {
    }

    /** The student record as the server holds it, read through the app's own API. */
    static StudentInfo serverStudent() {
        return UserRepository.getInstance().getStudent(UserPrefs.getAccountId()).blockingFirst();
    }

    /** HTTP status of an authenticated call made with the given token, outside the app's interceptors. */
    static int statusWithToken(String token) throws IOException {
        Request request = new Request.Builder()
                .url(System.getProperty(ApiConstants.API_URL_PROPERTY) + "/career/v1/student/" + UserPrefs.getAccountId())
                .header("t", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }
}
