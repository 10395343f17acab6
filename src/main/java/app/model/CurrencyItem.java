/*
 * Currency entry with an id, a name and a checked flag that setChecked can flip.
 */
package app.model;

public class CurrencyItem {

    private boolean checked;
    private String name;
    private int id;

    public CurrencyItem(boolean checked, String name, int id) {
        this.checked = checked;
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * name and id are fixed at construction; only the checked flag changes.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
