/*
 * Runnable that TaskRunner starts on its own thread to execute a list of tasks in order. If
 * runTasks throws, it signals finish, then cancels the runner and its current task. It then
 * reports the exception's message through the translated error template.
 */
package de.ks.editM3U.tasks;

import de.ks.editM3U.task.MessageType;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.locale.Translations;

import java.text.MessageFormat;
import java.util.ArrayList;

final class TaskRunnable implements Runnable {

	private TaskRunner runner;
	private final ArrayList<Task> tasks;
	
	TaskRunnable(TaskRunner r, ArrayList<Task> ts){
		this.runner = r;
		this.tasks = ts;
	}
	
	@Override
	public final void run() {
		try {
			runner.runTasks(tasks);
		} catch (Exception e) {
			runner.finish();
			runner.cancel();

			String msgTemplate = Translations.getInstance().getText("errorTxt");
			String msg = MessageFormat.format(msgTemplate, CommonUtils.messageOf(e));

			runner.report(msg, MessageType.ERROR);
		}
	}

}
