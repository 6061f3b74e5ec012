/*
 * Intent extra keys for passing a subject's id and name.
 */
package cn.elrotia.student.info.bean;

public class SubjectExtras {

    public static final String EXTRA_SUBJECT_ID = "intent_subject_id";
    public static final String EXTRA_SUBJECT_NAME = "intent_subject_name";
}
