/*
 * Downloads channel data from a URL into a ChannelStore and reports how many entries were added.
 * doExecute counts the store's channel map before and after parsing, and it sends any failure
 * while connecting or parsing to the listener as an error. The task has no entity of its own, so
 * setUrl must be called before it runs.
 */
package de.ks.editM3U.aux.aux.aUx.loader;

import de.ks.editM3U.task.MessageType;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.task.TaskType;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.channel.list.ChannelStore;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.locale.Translations;
import de.ksext.extiem.IemTaskEntity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;

public final class ChannelImportTask extends Task {

    private ChannelStore channelStore;
    private String url;
    private String name;


    public ChannelImportTask(final ChannelStore channelStore) {
        super();
        this.channelStore = channelStore;
    }


    @Override
    public final void doExecute() {
        final int startSize = this.channelStore.getChannelMap().size();
        try {
            final URL tmpUrl = new URL(url);
            final URLConnection urlConnection = tmpUrl.openConnection();
            final String userAgent = ViewRegistry.getSettingsCache().getUserAgent();
            // An empty user agent setting leaves the connection's default header in place.
            if (userAgent.length() > 0) {
                urlConnection.setRequestProperty("User-Agent", userAgent);
            }
            // Both timeouts are in milliseconds, so each is ten seconds.
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            final InputStream urlInputStream =
                    urlConnection.getInputStream();
            this.channelStore.parseXml(urlInputStream);
        } catch (final Exception ex) {
            notifyListener(MessageFormat.format(Translations.getInstance()
                    .getText("errorTxt"), CommonUtils
                    .messageOf(ex)), MessageType.ERROR);
        }
        // This still runs after a caught error, so a count is always reported; for example, 100
        // entries before and 130 after gives 30, and a failure before parsing starts gives 0.
        final int endSize = this.channelStore.getChannelMap().size();
        final int diff = endSize - startSize;
        String msg = Translations.getInstance().getText("countImportedChannelNames");
        msg += " " + diff;
        notifyListener(msg, MessageType.INFO);
    }


    public final void setUrl(final String url) {
        this.url = url;
    }


    @Override
    public final String getName() {
        return name;
    }


    @Override
    public final void setName(final String parName) {
        name = parName;
    }


    @Override
    public final String toString() {
        final TaskType type = TaskType.IMPORT_TVG;
        // Without a name, the title is the type and the URL separated by a space.
        final String title = (name != null && !name.isEmpty())
                ? name
                : MessageFormat.format("{0} {1}", type, url);
        return title;
    }


    @Override
    protected final long getTimeout() {
        return 30L;
    }


    @Override
    protected final void createEntity() {
        // nothing to do
    }


    @Override
    public final IemTaskEntity getTaskEntity() {
        // Returns null instead of an entity, in line with the empty createEntity.
        return null;
    }
}
