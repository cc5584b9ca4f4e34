package de.ks.editM3U.icons;

import de.ks.editM3U.ui.main.ViewRegistry;
import de.ksext.extiem.tvg.TvgTitleIconItem;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javafx.application.Platform;
import javafx.scene.image.Image;

/**
 * Tries the channel's icon URLs in order and keeps the first one that loads, scaled to 16x16.
 */
final class IconLoader implements Callable {
	
	private TvgTitleIconItem item;
	private int timeoutMillis;
	private String userAgent;	
	private IconImporter owner;
	
	public IconLoader(IconImporter owner, TvgTitleIconItem item){
		this.owner = owner;
		// The setting is in seconds: 5 gives 5000 ms for both the connect and the read timeout.
		this.timeoutMillis = ViewRegistry.getSettingsCache().getConnectionTimeout() * 1000;
		this.userAgent = ViewRegistry.getSettingsCache().getUserAgent();
		this.item = item;
	}
	
	/**
	 * Downloads the icon from the given url
	 * 
	 * @param url
	 *            url of the icon
	 * 
	 * @return true if the icon could be downloaded and the TvgTitleIconItem
	 *         contains the web image
	 */
	private boolean downloadIcon(String url) {
		boolean result = false;
		InputStream is = null;
		ByteArrayOutputStream os = null;
		ByteArrayInputStream bis = null;
		try {
			URL u = new URL(url);
			URLConnection urlc = u.openConnection();
			
			// An empty user agent keeps the default header.
			if (userAgent.length() > 0) {
				urlc.setRequestProperty("User-Agent", userAgent);
			}
			urlc.setConnectTimeout(timeoutMillis);
			urlc.setReadTimeout(timeoutMillis);
			is = new BufferedInputStream(urlc.getInputStream());

			os = new ByteArrayOutputStream();

			byte[] byteChunk = new byte[1024]; // Or whatever size you want
												// to read in at a time.
			int n;

			while ((n = is.read(byteChunk)) != -1) {
				os.write(byteChunk, 0, n);
			}

			byte[] dliData = os.toByteArray();

			bis = new ByteArrayInputStream(dliData);
			// Fits the image into 16x16, keeping the aspect ratio, with smooth scaling.
			Image icn = new Image(bis, 16.0, 16.0, true, true);

			// *** HERE WE SET THE JAVA-FX-IMAGE ***
			item.setImage(icn);
			result = true;
			
			Thread.sleep(50);
		} catch (Exception ex) {
			// download failed, the result stays as it is
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Every attempted URL, whether it loaded or not, advances the progress once.
			reportIconProgress();
		}

		return result;
	}
	
	private void reportIconProgress(){
		// nothing to report without a listener
		if (owner.reporter.getListener() == null) {
			return;
		}
		int processed;
		// Several loader threads share this counter.
		synchronized (owner) {
			processed = ++owner.processedCount;
		}
		
		// With a step of 0.5, 200 channels and a base of 0.5, the 100th call gives 0.0025 * 100 +
		// 0.5 = 0.75.
		double part = owner.reporter.getListener().getProgressStep()/owner.totalCount;
		double progress = part * processed;
		progress += owner.reporter.getListener().getProgressBase();		
		final double prgess = progress;

		Platform.runLater(() -> {
			owner.reporter.getListener().setProgress(prgess);
		});
	}
	
	@Override
	public final Object call() {
		// check if icon-import was cancelled
		if (owner.reporter.isCancelled()) {
			return item;
		}
		
		ArrayList<String> imgUrls = item.getIconUrlsList();
		boolean found = false;
		for (String url : imgUrls) {
			found = downloadIcon(url);
			
			// Counts the channel once at its first success and skips the remaining URLs.
			if (found){
				synchronized (owner) {
					owner.importedCount++;
				}
				break;
			}
		}
		
		return item;
	}

}
