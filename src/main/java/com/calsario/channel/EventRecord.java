package com.calsario.channel;

/**
 * One row of EventTable (ChannelDatabase maps the columns) or the checkin event built for an
 * upload.
 */
class EventRecord {
    private int id;
    private int eventType;
    private int net;
    private int eventNet;
    private long date;
    private long time;
    private String key;
    private String value;

    int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    int getEventType() {
        return eventType;
    }

    void setEventType(int eventType) {
        this.eventType = eventType;
    }

    int getNet() {
        return net;
    }

    void setNet(int net) {
        this.net = net;
    }

    void setEventNet(int eventNet) {
        this.eventNet = eventNet;
    }

    void setDate(long date) {
        this.date = date;
    }

    long getTime() {
        return time;
    }

    void setTime(long time) {
        this.time = time;
    }

    String getKey() {
        return key;
    }

    void setKey(String key) {
        this.key = key;
    }

    String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }

    /**
     * The upload caps its batch by the length of the list's text, so the text carries the fields.
     */
    @Override
    public String toString() {
        return "{id=" + id + ", eventType=" + eventType + ", date=" + date + ", time=" + time
                + ", key=" + key + ", value=" + value + ", net=" + net + ", eventNet=" + eventNet + "}";
    }
}
