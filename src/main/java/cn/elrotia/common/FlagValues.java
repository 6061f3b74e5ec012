/*
 * Two int constants, 0 for an unset flag and 1 for a set one.
 */
package cn.elrotia.common;

public class FlagValues {
    public static final int FLAG_NONE = 0;
    public static final int FLAG_SET = 1;
}
