/*
 * Fetches a document over HTTP from the URL stored in an ImportUrlTaskEntity and parses it with
 * ProfileFiles.parseStream. doExecute sets the user agent and timeouts, follows at most one 301,
 * 302 or 303 redirect by hand, and routes every failure to the listener as an error message. The
 * constructor tags the entity with the IMPORT_URL type name.
 */
package de.ks.editM3U.aux.aux.aUx.sources;

import de.ks.editM3U.task.MessageType;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.task.TaskType;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.ProfileFiles;
import de.ks.editM3U.settings.locale.Translations;
import de.ksext.extiem.IemTaskEntity;
import de.ksext.extiem.importTasks.ImportUrlTaskEntity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;

public final class UrlImportTask extends Task {
    
    public UrlImportTask() {
        super();
        this.getTaskEntity().setIemTaskType(TaskType.IMPORT_URL.name());
    }

       @Override
    public final void doExecute() {
        try {
            
            final URL tmpUrl = new URL(this.getInputUrl());
            // The cast throws ClassCastException for non-HTTP schemes such as file, and the catch
            // reports it.
            HttpURLConnection connection = (HttpURLConnection) tmpUrl.openConnection();
            final String userAgent = ViewRegistry.getSettingsCache().getUserAgent();
            if (userAgent.length() > 0) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            // Reading the status sends the request; HttpURLConnection already follows redirects
            // within one protocol, so a 3xx here usually means a switch such as http to https.
            int status = connection.getResponseCode();
            boolean redirect = false;
            // Other statuses that are not 200 get no handling here; for 400 and above,
            // getInputStream throws and the error is reported.
            if (status != HttpURLConnection.HTTP_OK) {
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER)
                redirect = true;
            }
            if (redirect) {
                // follow a single redirect
                final String newUrl = connection.getHeaderField("Location");
                final URL tmpUrl2 = new URL(newUrl);
                // Only one hop is handled by hand; the status of the new connection is not checked
                // again.
                connection = (HttpURLConnection) tmpUrl2.openConnection();
                // The user agent and the timeouts must be set again because they belonged to the
                // connection being replaced.
                if (userAgent.length() > 0) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(10 * 1000);
            }            
            
             final InputStream urlInputStream =
                    connection.getInputStream();
             
             ProfileFiles.parseStream(urlInputStream, this);

        } catch (final Exception ex) {
            notifyListener(MessageFormat.format(Translations.getInstance()
                    .getText("errorTxt"), CommonUtils
                    .messageOf(ex)), MessageType.ERROR);
        }
    }

    public final String getInputUrl() {
        return ((ImportUrlTaskEntity) super.getTaskEntity()).getInputUrl();
    }
    
    public final void setInputUrl(String s) {
        ((ImportUrlTaskEntity) super.getTaskEntity()).setInputUrl(s);
    }

    @Override
    public final String toString() {
        final TaskType type = getTaskType();
        final String name = getName();
        final String title = (name != null && !name.isEmpty())
                ? name
                : MessageFormat.format("{0} {1}", type, getInputUrl());
        return title;
    }

    @Override
    protected final long getTimeout() {
        return 30L;
    }

    @Override
    protected final void createEntity() {
        this.setTaskEntity(new ImportUrlTaskEntity()); 
    }

    @Override
    public final IemTaskEntity getTaskEntity() {
       return (ImportUrlTaskEntity) super.getTaskEntity(); 
    }
}
