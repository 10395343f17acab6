/*
 * Exposes a GroupCategory and a checked flag; nothing in this class assigns either, so both keep
 * their default values here.
 */
package app.model;

public class GroupTab {

    private GroupCategory item;
    private boolean checked;

    public GroupCategory getItem() {
        return item;
    }

    public boolean isChecked() {
        return checked;
    }
}
