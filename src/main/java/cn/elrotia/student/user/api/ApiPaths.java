/*
 * Holds the relative URL templates that UserApi's Retrofit annotations use. Being relative, they
 * resolve against the service base URL, and {uid} and {type} are filled from @Path arguments.
 */
package cn.elrotia.student.user.api;

class ApiPaths {
    
    /**
     * Private, so this constant holder is never instantiated.
     */
    private ApiPaths() {
        
    }

    final static String studentDetailPath = "v1/student/{uid}";
    final static String newUserInfoPath = "v1/student/new/user/info";

    final static String labelParentsPath = "v1/label/parents";
    final static String labelPath = "v1/label";
    final static String kaoyanYearPath = "v1/config/kaoyan-year";
    final static String entranceYearPath = "v1/config/entrance-year";
    final static String schoolPath = "v1/school";
    final static String subjectPath = "v1/subject";
    final static String focusArticlesPath = "v1/user/{uid}/focus/articles";
    final static String followListPath = "v1/follow/list/{uid}/{type}";
    final static String followPath = "v1/follow";

}
