package de.ksext.extiem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import de.ksext.extiem.checkurls.CheckUrlsTaskEntity;
import de.ksext.extiem.fillOutput.FillOutputListTaskEntity;
import de.ksext.extiem.importTasks.ImportFileTaskEntity;
import de.ksext.extiem.importTasks.ImportFolderTaskEntity;
import de.ksext.extiem.importTasks.ImportTextTaskEntity;
import de.ksext.extiem.importTasks.ImportUrlTaskEntity;
import de.ksext.extiem.profile.OrmProfileData;

import java.io.Reader;
import java.io.Writer;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/** Reads and writes a profile (.iemp file) as JSON. */
public final class IemGsonUtil {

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

    private static final Set<String> PROFILE_KEYS =
            Set.of("blackListTitles", "blackListUrls", "renameMap", "taskList", "groupsList");

    // tasks are written by gson with their runtime class, read back as the class their type names
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting()
            .registerTypeAdapter(IemTaskEntity.class, (JsonDeserializer<IemTaskEntity>) (json, type, context) -> {
                JsonElement taskType = json.getAsJsonObject().get("iemTaskType");
                Class<? extends IemTaskEntity> c = taskType == null ? null : TASK_CLASSES.get(taskType.getAsString());
                if (c == null) {
                    throw new JsonParseException("unknown task type: " + taskType);
                }
                return context.deserialize(json, c);
            }).create();

    private IemGsonUtil() {
    }

    public static OrmProfileData readProfile(Reader reader) {
        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
        if (Collections.disjoint(json.keySet(), PROFILE_KEYS)) {
            throw new JsonParseException("not a profile");
        }
        OrmProfileData data = GSON.fromJson(json, OrmProfileData.class);
        // explicit nulls in the file become empty lists
        data.setBlackListTitles(data.getBlackListTitles());
        data.setBlackListUrls(data.getBlackListUrls());
        data.setRenameMap(data.getRenameMap());
        data.setTaskList(data.getTaskList());
        data.setGroupsList(data.getGroupsList());
        return data;
    }

    public static void writeProfile(OrmProfileData data, Writer writer) {
        GSON.toJson(data, writer);
    }
}
