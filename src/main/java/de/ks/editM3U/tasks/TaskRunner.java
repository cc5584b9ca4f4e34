/*
 * Runs a list of tasks one after another on a new thread, handing each task the listener and
 * reporting messages and progress to an optional TaskListener. Cancellation is a volatile flag
 * checked before each task and also passed on to the task that is running.
 */
package de.ks.editM3U.tasks;

import de.ks.editM3U.task.MessageType;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.task.TaskListener;
import de.ks.editM3U.settings.locale.Translations;

import java.text.MessageFormat;
import java.util.ArrayList;

public final class TaskRunner {

	private final String executedTemplate =  Translations.getInstance().getText("executedTaskNumTemplate");
	
	private final String canceledText =  Translations.getInstance().getText("executionCanceled");
	
	private TaskListener listener;
	
	private volatile boolean canceled = false;
	
	private Task currentTask;
	
	public final void execute(ArrayList<Task> tasks){
		Thread t = new Thread(new TaskRunnable(this, tasks));
		t.start();
	}
	
	protected final void runTasks(ArrayList<Task> tasks) {
		double total = tasks.size();
		
		if (listener != null) {
			// Each task covers an equal share of the bar; for example, four tasks give a step of
			// 0.25.
			listener.setProgressStep(1.0/total);
		}
		
		for (int i = 0; i < total; i++){
			// This is checked only between tasks; cancel also flags the running task itself.
			if (canceled){
				report(canceledText, MessageType.INFO);
				finish();
				return;
			}

			report("", MessageType.INFO);
			
			String txt = MessageFormat.format(executedTemplate, i + 1, total);
			report(txt, MessageType.INFO);
			
			// Before task i, both progress and base are i/total, so the second of four tasks
			// starts at 0.25; after it, progress becomes (i+1)/total unless cancelled.
			reportProgress(i / total);
			
			currentTask = tasks.get(i);
			
			currentTask.setListener(listener);			
			currentTask.execute();
			
			if (!canceled) {
				reportProgress( (i+1) / total);
			}
			
			Thread.yield();
		}
		// With an empty list the loop is skipped and only finish runs.
		finish();
	}
	
	public final void setListener(TaskListener l){
		this.listener = l;
	}
	
	public final void cancel(){
		canceled = true;
		if (currentTask != null){
			currentTask.setCancelled(true);
		}
	}
	
	final void finish(){
		if (listener != null) {
			listener.onFinished();
		}
	}

	final void report(String msg, MessageType type){
		if (listener != null) {
			listener.onMessage(msg, type);			
		}
	}
	
	private void reportProgress(double progress){
		if (listener != null) {
			listener.setProgress(progress);
			listener.setProgressBase(progress);
		}
	}
	
}
