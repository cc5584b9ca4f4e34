/*
 * Profile task read for type TEST_CONNECTION, with two list flags and a dead-link removal flag.
 */
package de.ksext.extiem.checkurls;

import de.ksext.extiem.IemTaskEntity;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public final class CheckUrlsTaskEntity extends IemTaskEntity {

    /**
     * Both list flags default to true, so a profile whose JSON omits them reads back with them on.
     */
    private boolean useOutList = true;
    private boolean useInList = true;
    private boolean removeDeadLinks;
}
