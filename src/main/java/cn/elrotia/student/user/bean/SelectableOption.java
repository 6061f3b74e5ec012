/*
 * Plain holder pairing a text with a selected flag, which is false by default.
 */
package cn.elrotia.student.user.bean;

public class SelectableOption {
    
    public String text;
    public boolean selected;

}
