/*
 * Holds a title, a drawable resource id and selected/enabled flags for one entry in an icon grid;
 * new items start enabled and unselected.
 */
package com.prisario.ffmpegtrimlib.view;

public class EditItem {
    private String title;
    private int drawableId;//功能图标
    /**
     * This flag takes part in equals, unlike enable.
     */
    private boolean isSelected = false;//功能状态
    private boolean enable;

    public EditItem(String title, int drawableId) {
        this.title = title;
        this.drawableId = drawableId;
        enable = true;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawable() {
        return drawableId;
    }

    public void setDrawable(int drawableId) {
        this.drawableId = drawableId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "EditItem[title="+title+", drawableId="+drawableId+"]";
    }

    /**
     * Two items are equal on selected state, title and drawable id, while enable is ignored. The
     * exact class check means subclasses never compare equal, and a null title on the receiver
     * throws.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != EditItem.class)
            return false;
        EditItem item = (EditItem) obj;
        return isSelected== item.isSelected
                && title.equals(item.title)
                && drawableId == item.drawableId;
    }
}
