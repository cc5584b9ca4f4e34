/*
 * Runs a URL check of type TEST_CONNECTION. Its settings (which channel lists to check and whether
 * dead links are removed) are read from a CheckUrlsTaskEntity. The work itself is handed to a new
 * UrlCheckRunner on each execute.
 */
package de.ks.editM3U.urlcheck.task;

import de.ks.editM3U.task.Task;
import de.ks.editM3U.task.TaskType;
import de.ksext.extiem.IemTaskEntity;
import de.ksext.extiem.checkurls.CheckUrlsTaskEntity;

public final class CheckUrlsTask extends Task {
	
	private transient UrlCheckRunner runner;
	
	public CheckUrlsTask() {		
		super();
		// Stamps the type name on the entity so that loadTasks can later rebuild this class from
		// the stored entity.
		getTaskEntity().setIemTaskType(TaskType.TEST_CONNECTION.name());
	}

	@Override
	public final void execute() {
		// Clears any earlier cancel before the new run, otherwise every job would return at once.
		super.setCancelled(false);
		runner = new UrlCheckRunner(this);
		// Blocks until every check job has finished, because the runner waits on invokeAll.
		runner.execute();
	}

	@Override
	public final void doExecute() {
		
	}
	
	@Override
	public final String toString() {
		TaskType type;
		
		type = this.getTaskType();
		String name = this.getName();
		// A non-empty custom name wins; otherwise the task type's text is shown.
		if (name != null && !name.isEmpty()) {
			return name;
		}
		
		return type.toString();

	}
	
	@Override
	protected final long getTimeout() {
		return 0;
	}

	public final boolean isUseOutList() {
		return ((CheckUrlsTaskEntity) super.getTaskEntity()).isUseOutList();
	}

	public final boolean isUseInList() {
		return ((CheckUrlsTaskEntity) super.getTaskEntity()).isUseInList();
	}

	public final boolean isRemoveDeadLinks() {
		return ((CheckUrlsTaskEntity) super.getTaskEntity()).isRemoveDeadLinks();
	}

	public final void setRemoveDeadLinks(boolean removeDeadLinks) {
		((CheckUrlsTaskEntity) super.getTaskEntity()).setRemoveDeadLinks(removeDeadLinks);
	}
	
	@Override
	public final void setCancelled(boolean cancelled) {
		super.setCancelled(cancelled);
		runner.stopExecutor( cancelled);
	}
	
	@Override
	protected final void createEntity() {
		setTaskEntity(new CheckUrlsTaskEntity());
		
	}

	@Override
	public final IemTaskEntity getTaskEntity() {
		return (CheckUrlsTaskEntity) super.getTaskEntity();
	}
	
}
