/*
 * Checks one channel's URL and is run on the runner's thread pool. It opens a connection with the
 * configured user agent and timeout and reads one line. It marks the channel OK if that works, or
 * DEAD on a timeout or I/O error, then advances the shared progress.
 */
package de.ks.editM3U.urlcheck.task;

import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.ChannelStatus;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;

final class UrlCheckJob implements Callable
{
	private UrlCheckRunner		runner;
	private int					timeoutMillis;
	private String				userAgent;
	private ChannelItem			channel;

	public UrlCheckJob(UrlCheckRunner task, ChannelItem channel)
	{
		runner = task;
		// The setting is in seconds, so a value of 5 gives a 5000 ms limit for both connecting and
		// reading.
		timeoutMillis = ViewRegistry.getSettingsCache().getConnectionTimeout() * 1000;
		userAgent = ViewRegistry.getSettingsCache().getUserAgent();
		this.channel = channel;		
	}
	
	private ChannelItem checkChannel()
	{
		// A cancelled run leaves the status untouched and skips the progress report.
		if (runner.task.isCancelled()) return channel;

		InputStreamReader inputStream = null;
		BufferedReader reader = null;

		try
		{
			// initialize the URL connection
			URL url = channel.getUri().toURL();
			URLConnection urlConnection = url.openConnection();
			// An empty user-agent setting leaves the connection's default header.
			if (userAgent.length() > 0)
			{
				urlConnection.setRequestProperty("User-Agent", userAgent);
			}
			urlConnection.setConnectTimeout(timeoutMillis);
			urlConnection.setReadTimeout(timeoutMillis);

			// check by reading the first line from URL
			inputStream = new InputStreamReader(urlConnection.getInputStream());
			reader = new BufferedReader(inputStream);
			reader.readLine();

			// OK if no exception yet
			channel.setStatus(ChannelStatus.OK);
			Thread.sleep(50);
		}
		catch (SocketTimeoutException e)
		{
			channel.setStatus(ChannelStatus.DEAD);
		}
		catch (MalformedURLException e)
		{
		}
		catch (IOException e)
		{
			channel.setStatus(ChannelStatus.DEAD);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (inputStream != null) inputStream.close();
				if (reader != null) reader.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Runs whether the check passed or failed, so each job that got past the cancel check
			// counts once.
			reportProgress();
		}
		return channel;
	}

	private void reportProgress()
	{
		if (runner.task.getListener() == null) return;
		int done;
		synchronized (runner) {
			// Incremented under the runner's lock so that concurrent jobs each get a different
			// count.
			done = ++runner.doneCount;
		}
		// Progress is base plus done times step over the job count; with a step of 40 and 4 jobs,
		// each finished job adds 10.
		double scale = runner.task.getListener().getProgressStep() / runner.jobCount;
		double progress = scale * done + runner.task.getListener().getProgressBase();

		runner.task.getListener().setProgress(progress);
	}

	@Override
	public final Object call()
	{
		return checkChannel();
	}
}
