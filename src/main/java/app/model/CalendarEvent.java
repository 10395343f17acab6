/*
 * Value holder with two constructors that fill separate sets of fields: a public marker form and a
 * package-private detail form.
 */
package app.model;

/**
 * A calendar marker (color, time, data) and the base of ScheduleItem, whose rows CalendarAdapter
 * reads as CalendarEvent.
 */
public class CalendarEvent {

    private int color;
    private long timeInMillis;
    private Object data;
    private int id;
    private String date;
    private int type;
    private String content;
    private String time;
    private String imageUrl;

    /**
     * Leaves id, date, type, content and time at 0 or null.
     */
    public CalendarEvent(int color, long timeInMillis, Object data) {
        this.color = color;
        this.timeInMillis = timeInMillis;
        this.data = data;
    }

    /**
     * Package-private, so only classes in app.model can call it. It leaves color, timeInMillis and
     * data at 0 or null.
     */
    CalendarEvent(int id, String date, int type, String content, String time) {
        this.id = id;
        this.date = date;
        this.type = type;
        this.content = content;
        this.time = time;
    }

    public int getColor() {
        return color;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public Object getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
