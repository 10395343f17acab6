/*
 * CalendarEvent subclass that passes five schedule values to the superclass constructor and keeps
 * groupCd itself, without a getter.
 */
package app.model;

public class ScheduleItem extends CalendarEvent {

    private int groupCd;

    public ScheduleItem(int schCd, int groupCd, String schD, int schGb, String schContent, String schSt) {
        super(schCd, schD, schGb, schContent, schSt);
        this.groupCd = groupCd;
    }
}
