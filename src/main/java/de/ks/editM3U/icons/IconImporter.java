package de.ks.editM3U.icons;

import de.ks.editM3U.task.MessageType;
import de.ks.editM3U.aux.aux.aUx.loader.DownloadIconsTask;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.channel.list.ChannelStore;
import de.ksext.extiem.tvg.TvgTitleIconItem;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Downloads icons for all channels of the store's map on a pool of 10 threads and reports progress
 * through the DownloadIconsTask.
 */
public final class IconImporter {

	// !!! DO NOT USE ANY REFERENCES FOR REPORTING, THEY MAY BE CHANGED !!!
	int totalCount = 0;
	/**
	 * The loader threads update these counters while holding the lock on this importer.
	 */
	int processedCount = 0;

	// counts the successfully loaded icons
	int importedCount = 0;
	
	DownloadIconsTask reporter;
	private ChannelStore channelSource;
	public IconImporter(DownloadIconsTask report, ChannelStore cs) {
		this.reporter = report;
		this.channelSource = cs;
	}

	private ExecutorService executor;

	
	/*
	 * import all icons of xml-file into the channels - map
	 */
	public final void importIcons() {
		executor = null;
		totalCount = 0;
		processedCount = 0;
		try {
			String msgPattern = Translations.getInstance().getText("executeTxt");

			StringBuilder msgBuilder = new StringBuilder(String.valueOf(msgPattern));
			msgBuilder.append(" ");
			msgBuilder.append(reporter.toString());			
			String msg = msgBuilder.toString();		
			reporter.notifyListener(msg, MessageType.INFO);
			
			shutdownIfDone(false);
			
			ArrayList<Callable<Object>> callables = new ArrayList<Callable<Object>>();

			// create a callable for every channel up to 10 threads
			createTasks(callables);
			
			// launch
			executor = Executors.newFixedThreadPool(10);
			// invokeAll blocks until every loader has finished, so the final progress and count
			// below cover all channels.
			executor.invokeAll(callables);

			// final report
			Platform.runLater(() -> {
				reporter.getListener().setProgress(1.0);
			});

		} catch (Exception e) {
			String msgTmpl = Translations.getInstance().getText("errorTxt");
			String errMsg = CommonUtils.messageOf(e);
			String msg = MessageFormat.format(msgTmpl, errMsg);
			
			reporter.notifyListener(msg, MessageType.ERROR);

			e.printStackTrace();
		} finally {
			// Also runs after a failure, so the pool threads do not linger.
			shutdownIfDone(true);
		}
		
		// The count is reported even after an error.
		String msgTmpl = Translations.getInstance().getText("countImportedChannelIcons");
		String msg = msgTmpl + " " + importedCount;
		
		reporter.notifyListener(msg, MessageType.INFO);
	}

	/*
	 * creates a list with callable tasks for all channels in channel list
	 */
	private void createTasks(ArrayList<Callable<Object>> callables) {

		TreeMap<String, TvgTitleIconItem> chmap = channelSource.getChannelMap();
		Collection<TvgTitleIconItem> channels = chmap.values();

		for (TvgTitleIconItem node : channels) {
			callables.add(new IconLoader(this, node));
		}

		// Divisor for each loader's progress share. An empty map creates no loaders, so a zero
		// here is never divided by.
		totalCount = callables.size();
	}

	/**
	 * Cleans up the executor service and awaits the shutdown.
	 * 
	 * @param shutdown
	 *            if false nothing will be done
	 */
	public final void shutdownIfDone(boolean shutdown) {
		if (executor == null || !shutdown) {
			return;
		}

		awaitExecutor(executor);
	}

	/**
	 * Cleans up the executor service and awaits the shutdown.
	 * 
	 * @param executor
	 *            the executor service to shut down
	 */
	private void awaitExecutor(ExecutorService executor) {
		// Waits up to 20 s for a normal end, then cancels and waits up to 20 s more, so about 40 s
		// at most.
		executor.shutdown();
		try {
			// Wait a while for existing tasks to terminate
			if (!executor.awaitTermination(20, TimeUnit.SECONDS)) {
				executor.shutdownNow(); // Cancel currently executing tasks

				// Wait a while for tasks to respond to being cancelled
				if (!executor.awaitTermination(20, TimeUnit.SECONDS)) {
					System.err.println("Pool did not terminate");
				}
			}
		} catch (InterruptedException ie) {
			executor.shutdownNow();
			// Restores the interrupt flag so callers still see the interruption.
			Thread.currentThread().interrupt();

			ie.printStackTrace();
		} finally {
			// Cleared in every case, so a later shutdownIfDone returns at once.
			this.executor = null;
		}
	}
}
