package vstc.MLAW.bean;

/**
 * A day of the cloud calendar; month is 1-12, week the day of the week (Calendar.SUNDAY ...).
 */
public class CloudDate {
    private int month;
    private int day;
    private int week;

    public CloudDate(int month, int day, int week) {
        this.month = month;
        this.day = day;
        this.week = week;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeek() {
        return week;
    }
}
