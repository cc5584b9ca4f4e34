/*
 * Wraps ChannelMerger as a task of type FILL_OUTPUT_LIST; each run builds a fresh merger, so the
 * duplicate limit is read from the settings at that time.
 */
package de.ks.editM3U.aux.aux.aUx.channels;

import de.ks.editM3U.task.Task;
import de.ks.editM3U.task.TaskType;
import de.ksext.extiem.fillOutput.FillOutputListTaskEntity;

public final class FillOutputListTask extends Task 
{
    public FillOutputListTask()
    {
        super();
        this.getTaskEntity().setIemTaskType(TaskType.FILL_OUTPUT_LIST.name());
    }
   
    
    @Override
    protected final void doExecute() {
        final ChannelMerger chm = new ChannelMerger();
        chm.merge();
    }
    

    @Override
    protected final long getTimeout()
    {
        // Shorter than the 30 returned by the import tasks.
        return 10;
    }

    @Override
    protected final void createEntity() 
    {
        this.setTaskEntity(new FillOutputListTaskEntity()); 
    }
}
