/*
 * Pairs a language name with a selection flag and an optional code; the two-argument constructor
 * leaves code null.
 */
package app.model;

public class LanguageItem {

    private String name;
    private boolean selected;
    private String code;

    public LanguageItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public LanguageItem(String name, boolean selected, String code) {
        this.name = name;
        this.selected = selected;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    /**
     * getName, getLabel and getText all return name.
     */
    public String getLabel() {
        return name;
    }

    public String getText() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * isChecked and setChecked read and write the same selected field as isSelected and
     * setSelected, so the two pairs never disagree.
     */
    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }
}
