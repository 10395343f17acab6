/*
 * A BaseItem row holding only a date string, set once.
 */
package app.model;

public class DateHeaderItem extends BaseItem {

    private String date;

    public DateHeaderItem(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
