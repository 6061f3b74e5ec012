/*
 * Mutable holder for a piece of text, whether it is selected and its position, with a getter and
 * setter for each. Nothing here is tied to JSON or Parcel, and position is stored without any
 * range check.
 */
package cn.elrotia.student.info.bean;

public class SelectableItem {
    public SelectableItem(String text, boolean selected, int position) {
        this.text = text;
        this.selected = selected;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String text;
    private boolean selected;
    private int position;
}
