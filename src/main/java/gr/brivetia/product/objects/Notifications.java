/*
 * Room entity for one stored notification, which NotificationsDao lists by descending id.
 */
package gr.brivetia.product.objects;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for the "notifications" table: notifications kept for reading offline.
 */
@Entity(tableName = "notifications")
public class Notifications {
    /**
     * The id is generated on insert when left at 0 and grows with each new row, which is why
     * ordering by id DESC gives the newest first.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String message;
    /**
     * time_inserted is kept as text and plays no part in sorting.
     */
    private String time_inserted;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime_inserted() {
        return time_inserted;
    }

    public void setTime_inserted(String time_inserted) {
        this.time_inserted = time_inserted;
    }
}
