/*
 * Runs the URL check for a CheckUrlsTask. It gathers channels from the left pane's list and/or the
 * profile's channel list, makes one UrlCheckJob per channel, and runs them on a 10-thread pool.
 * When the run was not cancelled and removal is on, it then drops DEAD channels from the profile's
 * list. jobCount and doneCount are package-visible so jobs can compute progress.
 */
package de.ks.editM3U.urlcheck.task;

import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.ChannelStatus;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.task.MessageType;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class UrlCheckRunner {

	private ExecutorService executor;
	int jobCount = 0;
	int doneCount = 0;
	
	CheckUrlsTask task;
	private ArrayList channels;

	public UrlCheckRunner(CheckUrlsTask task) {
		this.task = task;
	}

	public final void execute() {
		Translations lt;
		String msg;
		executor = null;
		channels = null;
		// Resetting the counters and the channel list makes each run rebuild its jobs and start
		// progress from zero.
		jobCount = doneCount = 0;
		try {	
			
			
			lt = Translations.getInstance();
			msg = lt.getText("executeTxt") + " " + task.toString();
			task.notifyListener(msg, MessageType.INFO);

			stopExecutor(false);
			ArrayList jobs = new ArrayList<>();
			buildJobs(jobs);
			executor =  Executors.newFixedThreadPool(10);
			// invokeAll blocks until every job finishes, so removal below sees the final statuses.
			executor.invokeAll(jobs);
			
			if (!task.isCancelled() && task.isRemoveDeadLinks()) {
				removeDeadChannels();

			}
					
		} catch (Exception ex) {
			lt = Translations.getInstance();
			msg = lt.getText("errorTxt");
			msg = MessageFormat.format(msg, CommonUtils.messageOf(ex));

			task.notifyListener(msg, MessageType.ERROR);
			ex.printStackTrace();
		} finally {
			// Always shuts the pool down and clears the channel list, on error too.
			stopExecutor(true);
			channels = null;
		}

	}

	private void removeDeadChannels() {
		int diff;

		diff = 0;
		if (task.isUseOutList()) {
			
		}
		// Only the profile's channel list is filtered; with 10 channels and 3 DEAD, 7 remain and 3
		// is reported.
		if (task.isUseInList()) {
			
			ArrayList<ChannelItem> inList;
			int sizeBefore;
			inList = ViewRegistry.getProfileFiles().getChannels();
			sizeBefore = inList.size();
			ArrayList newInList = new ArrayList<>();
			for (ChannelItem ci : inList) {
				if (ci.getStatus() != ChannelStatus.DEAD) {
					newInList.add(ci);
				}
			}
			ViewRegistry.getProfileFiles().setChannels(newInList);
			diff = sizeBefore -newInList.size();
		}
		if (task.getListener() != null) 
		{
			Translations lt;
			String msg;

			lt = Translations.getInstance();
			msg = lt.getText("removedDeadChannelCountTemplate");
			msg = MessageFormat.format(msg, diff);
			task.getListener().onMessage(msg, MessageType.INFO);
		}
	}

	private void buildJobs(ArrayList jobs) {
		// Channels from both lists are appended in order; a channel in both is added once per
		// list.
		if (channels == null) {
			ProfileFiles profile;
			
			profile = ViewRegistry.getProfileFiles();
			channels = new ArrayList<ChannelItem>();
			if (task.isUseOutList()) {
				ArrayList<ChannelItem> toCheck;
				toCheck = ViewRegistry.getLeftPane().getList();
				channels.addAll(toCheck);
			}
			if (task.isUseInList()) {
				channels.addAll(profile.getChannels());
			}
		}
			
		for (ChannelItem ci : (ArrayList<ChannelItem>) channels) {
			jobs.add(new UrlCheckJob(this, ci));
		}
		// Set before any job runs, so every job divides progress by the full count.
		jobCount = jobs.size();
	}

	public final void stopExecutor(boolean withCheck) {
		// the field may be cleared by the other thread at any time
		ExecutorService pool = executor;
		// Waits for shutdown only when withCheck is true and a pool exists; otherwise it does
		// nothing.
		if (!(pool == null ||  !withCheck))  {
			awaitShutdown(pool);
		}
	}


	/**
	 * Allows up to 10 seconds for a graceful stop, then interrupts the jobs and waits up to 10
	 * seconds more; the field is cleared in every case.
	 */
	private void awaitShutdown(ExecutorService pool) {

		pool.shutdown(); // Disable new tasks from being submitted
		try {
			// Wait a while for existing tasks to terminate
			if (!pool.awaitTermination(10, TimeUnit.SECONDS)) {
				pool.shutdownNow(); // Cancel currently executing tasks
				// Wait a while for tasks to respond to being canceled
				if (!pool.awaitTermination(10, TimeUnit.SECONDS))
					System.err.println("Pool did not terminate");
			}
		} catch (InterruptedException ie) {
			// (Re-)Cancel if current thread also interrupted
			pool.shutdownNow();
			// Preserve interrupt status
			Thread.currentThread().interrupt();
			ie.printStackTrace();
		} finally {
			executor = null;
		}
	}

}
