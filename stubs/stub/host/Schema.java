// Part of the host stand-in (not the platform's code): reads the form metadata files
// (forms/<formId>.json on the class path) and the outside entities' field files
// (entities/<entity>.json) and builds the entity types from them.
package stub.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty.Kind;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;

public final class Schema {
    private static Map<String, JSONObject> forms;
    private static final Map<String, MainEntityType> ENTITIES = new LinkedHashMap<>();
    /** Entity -> the entity whose rows it shares ("table" of the forms over it), read with the forms. */
    private static final Map<String, String> TABLES = new LinkedHashMap<>();

    private Schema() {
    }

    /** The metadata of a form, or null when the project has none for it. */
    public static synchronized JSONObject form(String formId) {
        return formId == null ? null : forms().get(formId.toLowerCase(Locale.ROOT));
    }

    /** The ids (lower case) of every form that has metadata. */
    public static synchronized List<String> formIds() {
        return new ArrayList<>(forms().keySet());
    }

    /** The entity a form edits: its "entity", else the form id itself. */
    public static String entityOf(String formId) {
        JSONObject form = form(formId);
        return form == null || form.getString("entity") == null ? formId : form.getString("entity");
    }

    /**
     * The entity whose rows and fields an entity shares (an extended entity: "table" of a form over
     * it), else the entity itself.
     */
    public static synchronized String table(String entity) {
        forms();
        return entity == null ? null : TABLES.getOrDefault(entity.toLowerCase(Locale.ROOT), entity);
    }

    /** The type of an entity's rows (that of the entity it shares rows with); unknown entities get a type with only id. */
    public static synchronized MainEntityType entity(String entityName) {
        String name = table(entityName);
        String key = name == null ? "" : name.toLowerCase(Locale.ROOT);
        MainEntityType type = ENTITIES.get(key);
        if (type == null) {
            type = build(name);
            ENTITIES.put(key, type);
        }
        return type;
    }

    private static MainEntityType build(String name) {
        MainEntityType type = new MainEntityType(name);
        type.addProperty(new DynamicProperty("id", Kind.LONG, null, null, null));
        Map<String, Object> fields = new LinkedHashMap<>();
        String model = null;
        // the form named as the entity first, then the others by id: the first declaration of a field wins
        List<Map.Entry<String, JSONObject>> ordered = new ArrayList<>(forms().entrySet());
        ordered.sort(Comparator.comparing(form -> !form.getKey().equalsIgnoreCase(name)));
        for (Map.Entry<String, JSONObject> form : ordered) {
            String entity = form.getValue().getString("table") != null ? form.getValue().getString("table") : form.getValue().getString("entity");
            if (name != null && name.equalsIgnoreCase(entity == null ? form.getKey() : entity)) {
                model = model == null || "dynamic".equals(model) ? form.getValue().getString("model") : model;
                JSONObject formFields = form.getValue().getJSONObject("fields");
                if (formFields != null) {
                    formFields.forEach(fields::putIfAbsent);
                }
            }
        }
        JSONObject outside = read("entities/" + name + ".json");
        if (outside != null && outside.getJSONObject("fields") != null) {
            outside.getJSONObject("fields").forEach(fields::putIfAbsent);
        }
        if ("bill".equals(model)) {
            fields.putIfAbsent("billno", "text");
            fields.putIfAbsent("billstatus", JSON.parseObject("{\"type\":\"combo\",\"default\":\"A\"}"));
        }
        if ("bill".equals(model) || "base".equals(model)) {
            for (String user : new String[] {"creator", "modifier", "auditor"}) {
                fields.putIfAbsent(user, "basedata:bos_user");
            }
            for (String time : new String[] {"createtime", "modifytime", "audittime"}) {
                fields.putIfAbsent(time, "date");
            }
        }
        if ("base".equals(model)) {
            fields.putIfAbsent("number", "text");
            fields.putIfAbsent("name", "text");
        }
        addFields(type, fields);
        return type;
    }

    private static void addFields(DynamicObjectType type, Map<String, Object> fields) {
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            type.addProperty(property(field.getKey(), field.getValue()));
        }
    }

    private static DynamicProperty property(String name, Object spec) {
        JSONObject object = spec instanceof JSONObject ? (JSONObject) spec : new JSONObject();
        String kind = spec instanceof String ? (String) spec : object.getString("type");
        kind = kind == null ? "text" : kind;
        String entity = object.getString("entity");
        int colon = kind.indexOf(':');
        if (colon > 0) {
            entity = kind.substring(colon + 1);
            kind = kind.substring(0, colon);
        }
        String displayName = object.getString("name");
        if ("entry".equals(kind)) {
            EntryType itemType = new EntryType(name);
            itemType.addProperty(new DynamicProperty("id", Kind.LONG, null, null, null));
            JSONObject itemFields = object.getJSONObject("fields");
            if (itemFields != null) {
                addFields(itemType, itemFields);
            }
            return new EntryProp(name, displayName, itemType);
        }
        return new DynamicProperty(name, Kind.valueOf(kind.toUpperCase(Locale.ROOT)), displayName, object.get("default"), entity);
    }

    private static synchronized Map<String, JSONObject> forms() {
        if (forms == null) {
            forms = new TreeMap<>();
            try {
                Enumeration<URL> roots = Schema.class.getClassLoader().getResources("forms");
                while (roots.hasMoreElements()) {
                    scan(roots.nextElement());
                }
                forms.values().stream().filter(form -> form.getString("table") != null && form.getString("entity") != null)
                        .forEach(form -> TABLES.putIfAbsent(form.getString("entity").toLowerCase(Locale.ROOT), form.getString("table")));
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("form metadata unreadable", e);
            }
        }
        return forms;
    }

    private static void scan(URL root) throws IOException, URISyntaxException {
        if ("jar".equals(root.getProtocol())) {
            JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
                String entry = entries.nextElement().getName();
                if (entry.startsWith("forms/") && entry.endsWith(".json")) {
                    put(entry.substring(6, entry.length() - 5), read(entry));
                }
            }
            return;
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(root.toURI()), "*.json")) {
            for (Path file : files) {
                String fileName = file.getFileName().toString();
                put(fileName.substring(0, fileName.length() - 5),
                        JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Feature.OrderedField));
            }
        }
    }

    private static void put(String formId, JSONObject form) {
        forms.putIfAbsent(formId.toLowerCase(Locale.ROOT), form);
    }

    private static JSONObject read(String resource) {
        try (InputStream in = Schema.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                return null;
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("unreadable: " + resource, e);
        }
    }
}
