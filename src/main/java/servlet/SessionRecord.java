package servlet;

/**
 * Record holding a name, a start time, an end time and a count.
 */
public class SessionRecord {
    /**
     * All fields are private and have no setters, so values never change after construction.
     */
    private String name;

    private long startTime;

    private long endTime;

    private int count;

    /**
     * Creates a new instance with the given name; start and end times begin at -1.
     *
     * @param name a label for this record; null is stored as an empty string.
     */
    public SessionRecord(String name) {
        // Null is stored as an empty string, so getName never returns null.
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
        // -1 marks each time as unset, as the getters state; count starts at zero.
        this.startTime = -1L;
        this.endTime = -1L;
        this.count = 0;
    }

    /**
     * @return the count held by the record
     */
    public int getCount() {
        return this.count;
    }

    /**
     * @return the name associated with this record
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return the start time, or -1 if not set.
     */
    public long getStartTime() {
        return this.startTime;
    }

    /**
     * @return the end time, or -1 if not set.
     */
    public long getEndTime() {
        return this.endTime;
    }

}
