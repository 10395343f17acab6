/*
 * Country entry with a name, a code and a selection flag; being Serializable, it can be put into a
 * Bundle or Intent.
 */
package app.model;

import java.io.Serializable;

public class CountryItem implements Serializable {

    private String name;
    private String code;
    private boolean selected;

    public CountryItem(String name, String code, boolean selected) {
        this.name = name;
        this.code = code;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The only field that can change after construction.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
