/*
 * Static helpers shared by the UI: id generation, string trimming, exception messages, default
 * group items, unwrapping list items, an unsaved-changes check, scene-graph lookup and deep copies
 * through serialization. confirmDiscardChanges reads the current profile from ViewRegistry and a
 * flag from Settings, and its CloseAction result decides whether AppController's close handler
 * exits.
 */
package de.ks.editM3U.settings;

import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.items.SaveProfileDialog;
import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.collections.ObservableList;
import javafx.scene.Node;

public final class CommonUtils {
    /**
     * incrementAndGet keeps ids unique across threads; the first id handed out is 1.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    public static int nextId() {
        return idCounter.incrementAndGet();
    }

    /**
     * Trims the value and maps a blank result to null: "  a " becomes "a", "   " becomes null, and
     * null stays null.
     */
    public static String emptyToNull(String value) {
        if (value != null) {
            value = value.trim();
            if (value.isEmpty()) {
                value = null;
            }
        }
        return value;
    }

    public static String messageOf(Exception exc) {
        String mgs = exc.getMessage();
        if (mgs == null) {
            // Exceptions that carry no message get a translated fallback text, so callers never
            // receive null.
            mgs = Translations.getInstance().getText("nullExceptionMsgTxt");
        }
        return mgs;
    }

    /** Cuts texts of 100 or more characters to their first 100 characters followed by "...". */
    public static String truncate(String txt, int treshhold, int maxLen) {
        if (txt != null && txt.length() >= 100) {
            txt = txt.substring(0, 100) + "..." + txt.substring(txt.length());
        }
        return txt;
    }

    /**
     * Builds the default groups: two titles made by filling the translated template with 1 and 2,
     * followed by the mandatory ungrouped item as the last entry.
     */
    public static ArrayList createGroupItems() {
        ArrayList list = new ArrayList();
        String groupTemplate = Translations.getInstance().getText("dummyGroupTitle");

        String title1 = MessageFormat.format(groupTemplate, 1);
        GroupItem item = new GroupItem(title1);
        list.add(item);

        String title2 = MessageFormat.format(groupTemplate, 2);
        item = new GroupItem(title2);
        list.add(item);

        GroupItem item2 = createUngroupedItem();
        list.add(item2);
        return list;
    }

    public static GroupItem createUngroupedItem() {
        String title = Translations.getInstance().getText("withoutGr_GrTitle");
        GroupItem item = new GroupItem(title);
        item.setMandatory(true);
        return item;
    }

    public static ArrayList toDataList(ObservableList list) {
        ArrayList result = new ArrayList();

        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            // Every element must be a ChannelBaseItem, otherwise the cast throws
            // ClassCastException.
            ChannelBaseItem item = (ChannelBaseItem) iterator.next();
            result.add(item.getChannelDataItem());
        }
        return result;
    }

    public static CloseAction confirmDiscardChanges() {

        ProfileModel profile = ViewRegistry.getProfileManager().getProfile();
        // With no profile, or an unmodified one, closing goes on at once. A modified profile goes
        // on silently only when dontAskSaveDirtyProfile is true; otherwise the SaveProfileDialog
        // result decides.
        if (profile != null && profile.isModified()) {
            boolean dontAsk = Settings.getInstance().getBoolean("dontAskSaveDirtyProfile", false);
            if (dontAsk) {
                return CloseAction.CONTINUE_ACTION;
            } else {
                SaveProfileDialog dialog = new SaveProfileDialog();
                CloseAction action = (CloseAction) dialog.showAndWait().get();
                return action;
            }
        } else {
            return CloseAction.CONTINUE_ACTION;
        }

    }

    public static <T> T findAncestor(Node child, Class<T> type) {
        // The search starts at the parent, so the child itself is never returned even if it
        // matches; null means no ancestor of that type exists.
        for (Node p = child.getParent(); p != null; p = p.getParent()) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }

        return  null;
    }

    public static Object deepCopy(Object object) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The object graph is serialized to memory and read back, so every reachable object
            // must be Serializable; any failure is printed and yields null.
            new ObjectOutputStream(outputStream).writeObject(object);
            ByteArrayInputStream bais = new ByteArrayInputStream(outputStream.toByteArray());
            return new ObjectInputStream(bais).readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
