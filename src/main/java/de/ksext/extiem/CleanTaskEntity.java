/*
 * Profile task read for type CLEAN, adding two list-selection flags.
 */
package de.ksext.extiem;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public final class CleanTaskEntity extends IemTaskEntity {

    private boolean useOutList;
    private boolean useInList;
}
