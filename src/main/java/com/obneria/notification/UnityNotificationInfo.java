/*
 * Plain mutable holder whose five fields NotificationJson writes as JSON keys and reads back to
 * reschedule.
 */
package com.obneria.notification;

/**
 * One scheduled notification, as NotificationJson saves it for the boot receiver.
 */
public class UnityNotificationInfo {

    public int id;
    public String title;
    public String body;
    public String ticker;
    public long when;

    public UnityNotificationInfo(int id, String title, String body, String ticker, long when) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.ticker = ticker;
        this.when = when;
    }
}
