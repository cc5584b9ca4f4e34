/*
 * Base settings that every profile task shares: its type string, name, active flag and expanded
 * flag. Subclasses add their own fields.
 */
package de.ksext.extiem;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class IemTaskEntity implements Serializable {

    /**
     * IemGsonUtil reads this value to choose the subclass when loading a profile.
     */
    private String iemTaskType; // name of a de.ks.editM3U.task.TaskType
    private String name;
    private boolean active;
    private boolean expanded;
}
