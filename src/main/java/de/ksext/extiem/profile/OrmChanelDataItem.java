package de.ksext.extiem.profile;

import lombok.Getter;
import lombok.Setter;

/** What a reference channel keeps in a profile. */
@Getter
@Setter
public final class OrmChanelDataItem {

    private String title;
    private String label;
    private String location;
    private String uri;
    private Integer maxDuplicatesCount;
}
