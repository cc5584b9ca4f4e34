/*
 * Reads and writes OrmProfileData as pretty-printed JSON through one shared Gson instance. On
 * reading, each object found where an IemTaskEntity is declared goes to a deserializer. The
 * deserializer looks up the object's iemTaskType string in TASK_CLASSES and deserializes the same
 * JSON again as that subclass.
 */
package de.ksext.extiem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import de.ksext.extiem.checkurls.CheckUrlsTaskEntity;
import de.ksext.extiem.fillOutput.FillOutputListTaskEntity;
import de.ksext.extiem.importTasks.ImportFileTaskEntity;
import de.ksext.extiem.importTasks.ImportFolderTaskEntity;
import de.ksext.extiem.importTasks.ImportTextTaskEntity;
import de.ksext.extiem.importTasks.ImportUrlTaskEntity;
import de.ksext.extiem.profile.OrmProfileData;

import java.io.Reader;
import java.io.Writer;
import java.util.Map;

/** Reads and writes a profile (.iemp file) as JSON. */
public final class IemGsonUtil {

    /**
     * Adding a task subclass needs an entry here so that profiles containing it read back as that
     * subclass. Map.ofEntries throws at class initialization if a key appears twice.
     */
    private static final Map<String, Class<? extends IemTaskEntity>> TASK_CLASSES = Map.ofEntries(
            Map.entry("CLEAN", CleanTaskEntity.class),
            Map.entry("EXPORT_M3U", ExportM3UTaskEntity.class),
            Map.entry("FILL_OUTPUT_LIST", FillOutputListTaskEntity.class),
            Map.entry("IMPORT_FILE", ImportFileTaskEntity.class),
            Map.entry("IMPORT_FOLDER", ImportFolderTaskEntity.class),
            Map.entry("IMPORT_URL", ImportUrlTaskEntity.class),
            Map.entry("IMPORT_TXT", ImportTextTaskEntity.class),
            Map.entry("RENAME_CHANNELS", RenameChannelsTaskEntity.class),
            Map.entry("REMOVE_BLACKLIST_CHANNELS", RemoveBlacklistTaskEntity.class),
            Map.entry("SHOW_CHANNELS", ShowChannelsTaskEntity.class),
            Map.entry("TEST_CONNECTION", CheckUrlsTaskEntity.class));

    // tasks are written by gson with their runtime class, read back as the class their type names
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting()
            .registerTypeAdapter(IemTaskEntity.class, (JsonDeserializer<IemTaskEntity>) (json, type, context) -> {
                // Every task object must have an iemTaskType member. If it is missing, get returns
                // null and getAsString throws NullPointerException. A non-object element makes
                // getAsJsonObject throw IllegalStateException.
                String taskType = json.getAsJsonObject().get("iemTaskType").getAsString();
                // The adapter is registered for IemTaskEntity exactly, so deserializing as the
                // subclass uses Gson's reflective adapter and does not reenter this lambda. For
                // example, "CLEAN" yields a CleanTaskEntity with useOutList and useInList filled.
                return context.deserialize(json, TASK_CLASSES.get(taskType));
            }).create();

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private IemGsonUtil() {
    }

    public static OrmProfileData readProfile(Reader reader) {
        // Gson returns null when the reader is already at end of input, so callers get null for an
        // empty file.
        return GSON.fromJson(reader, OrmProfileData.class);
    }

    public static void writeProfile(OrmProfileData data, Writer writer) {
        GSON.toJson(data, writer);
    }
}
