/*
 * Profile task read for type FILL_OUTPUT_LIST, with no fields of its own.
 */
package de.ksext.extiem.fillOutput;

import de.ksext.extiem.IemTaskEntity;

public final class FillOutputListTaskEntity extends IemTaskEntity {
}
