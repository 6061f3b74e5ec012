/*
 * Two int constants that name the first and second positions, 0 and 1.
 */
package cn.elrotia.student;

public class SelectionIndex {

    public static final int FIRST_INDEX = 0;

    public static final int SECOND_INDEX = 1;
}
