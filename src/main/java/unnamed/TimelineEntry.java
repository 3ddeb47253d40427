/*
 * Plain record of an id, a name, start and end times and a duration; the boxed Long fields stay
 * null until assigned.
 */
package unnamed;

public class TimelineEntry {
    public Long id;
    public String name;
    public Long startTime;
    public Long endTime;
    public Long duration;
}
