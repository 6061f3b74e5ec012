/*
 * Wraps one string in a public mutable field.
 */
package cn.elrotia.student.info.api;

public class StringHolder {
    public String text;

    public StringHolder(String text) {
        this.text = text;
    }
}
