// Part of the host stand-in (not the platform's code): plays a scenario file and prints what a user
// would see. Scenario: {"include": [files relative to it whose "data" and "user" come first],
// "user": {"id", "orgId", "deniedPermItems", "permOrgs", "heldLocks"}, "data": {entity: [rows]},
// "steps": [{"<action>": argument, options..., "view": formId}]} ("cache": {key: text} fills the page
// cache, as a page's own plugins would; "print": "param:<name>" prints a custom param; {"workflow":
// <participant plugin class>, "businessKey": <pk>} prints the users it names). Prints the transcript, then
// "store changes:" and the rows changed since the data was seeded.
package stub.host;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.form.FormView;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;

public final class Runner {
    private static final String[] ACTIONS = {"open", "openList", "set", "click", "itemClick", "invoke", "select",
        "selectEntry", "hyperlink", "f7", "answer", "close", "tab", "listbox", "tips", "print", "cache", "workflow"};

    private Runner() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: Runner <scenario.json>");
            System.exit(2);
        }
        run(Paths.get(args[0])).forEach(System.out::println);
    }

    /** Plays the scenario from a fresh host; returns the transcript and the store changes. */
    public static List<String> run(Path scenarioPath) throws IOException {
        Host.reset();
        JSONObject scenario = read(scenarioPath);
        Map<String, List<Map<String, Object>>> data = new LinkedHashMap<>();
        JSONObject user = new JSONObject();
        for (Object include : scenario.getJSONArray("include") == null ? new JSONArray() : scenario.getJSONArray("include")) {
            JSONObject fixture = read(scenarioPath.resolveSibling(include.toString()));
            merge(fixture, data, user);
        }
        merge(scenario, data, user);
        setUser(user);
        data.forEach(Store::seed);
        Store.mark();
        JSONArray steps = scenario.getJSONArray("steps");
        for (Object step : steps == null ? new JSONArray() : steps) {
            play((JSONObject) step);
        }
        List<String> lines = Transcript.lines();
        lines.add("store changes:");
        lines.addAll(Store.changesSinceMark());
        return lines;
    }

    private static JSONObject read(Path path) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8), Feature.OrderedField);
    }

    private static void merge(JSONObject source, Map<String, List<Map<String, Object>>> data, JSONObject user) {
        JSONObject rows = source.getJSONObject("data");
        if (rows != null) {
            rows.forEach((entity, list) -> {
                List<Map<String, Object>> target = data.computeIfAbsent(entity, k -> new ArrayList<>());
                ((JSONArray) list).forEach(row -> target.add(((JSONObject) row).getInnerMap()));
            });
        }
        if (source.getJSONObject("user") != null) {
            user.putAll(source.getJSONObject("user"));
        }
    }

    private static void setUser(JSONObject user) {
        Session.userId = user.getLongValue("id");
        Session.orgId = user.getLongValue("orgId");
        if (user.getJSONArray("deniedPermItems") != null) {
            Session.DENIED_PERM_ITEMS.addAll(user.getJSONArray("deniedPermItems").toJavaList(String.class));
        }
        if (user.getJSONArray("permOrgs") != null) {
            Session.permOrgs = user.getJSONArray("permOrgs").toJavaList(Long.class);
        }
        if (user.getJSONArray("heldLocks") != null) {
            Session.HELD_LOCKS.addAll(user.getJSONArray("heldLocks").toJavaList(String.class));
        }
    }

    private static void play(JSONObject step) {
        String action = null;
        for (String name : ACTIONS) {
            if (step.containsKey(name)) {
                action = name;
            }
        }
        if (action == null) {
            throw new IllegalArgumentException("step without action: " + step);
        }
        String viewId = step.getString("view");
        FormView view = viewId != null ? Host.view(viewId) : Host.lastView();
        String formId = action.startsWith("open") ? step.getString(action) : view == null ? viewId : view.getFormId();
        try {
            if (view == null && !action.startsWith("open") && !"answer".equals(action) && !"workflow".equals(action)) {
                throw new IllegalStateException("no open view " + (viewId == null ? "" : viewId));
            }
            act(action, step, view);
        } catch (RuntimeException e) {
            Throwable cause = e instanceof IllegalStateException && e.getCause() instanceof InvocationTargetException
                    ? e.getCause().getCause() : e;
            Transcript.add(formId, "exception: " + cause.getClass().getName() + ": " + cause.getMessage());
        }
    }

    private static void act(String action, JSONObject step, FormView view) {
        Object argument = step.get(action);
        switch (action) {
            case "open":
                FormShowParameter parameter = Host.parameter(step.getString("open"), status(step), step.get("pkId"),
                        step.getJSONObject("params"), showType(step));
                parameter.setAppId(step.getString("appId"));
                parameter.setCheckRightAppId(step.getString("checkRightAppId"));
                if (step.getString("caption") != null) {
                    parameter.setCaption(step.getString("caption"));
                }
                Host.open(parameter, step.getString("parent") == null ? null : Host.view(step.getString("parent")));
                break;
            case "openList":
                JSONArray orgs = step.getJSONArray("mainOrgIds");
                Host.openList(step.getString("openList"), step.getJSONObject("params"), orgs == null ? null : orgs.toJavaList(Long.class));
                break;
            case "set":
                ((JSONObject) argument).forEach((field, value) -> Host.set(view, field, value));
                break;
            case "click":
                Host.click(view, (String) argument);
                break;
            case "itemClick":
                Host.itemClick(view, (String) argument);
                break;
            case "invoke":
                Host.invoke(view, (String) argument, step.getJSONObject("option"));
                break;
            case "select":
                Host.select(view, step.getString("control"), indexes(argument));
                break;
            case "selectEntry":
                Host.selectEntry(view, step.getString("entry"), indexes(argument));
                break;
            case "hyperlink":
                Host.hyperlink(view, step.getString("control"), (String) argument, step.getIntValue("row"));
                break;
            case "f7":
                if (step.getBooleanValue("filter")) {
                    Host.filterF7(view, (String) argument);
                } else {
                    Host.f7(view, (String) argument);
                }
                break;
            case "answer":
                Host.answer(step.getString("view") == null ? null : view, !"no".equalsIgnoreCase(String.valueOf(argument)));
                break;
            case "close":
                Host.close(view, step.get("returnData"));
                break;
            case "tab":
                Host.tab(view, step.getString("control"), (String) argument);
                break;
            case "listbox":
                Host.listbox(view, step.getString("control"), (String) argument);
                break;
            case "cache":
                ((JSONObject) argument).forEach((key, value) -> view.getPageCache().put(key, value == null ? null : value.toString()));
                break;
            case "tips":
                Host.tips(view, (String) argument);
                break;
            case "workflow":
                String key = step.getString("businessKey");
                Transcript.add(null, "participants of " + key + ": " + workflowPlugin((String) argument).calcUserIds(() -> key));
                break;
            default:
                Host.print(view, argument instanceof JSONArray ? ((JSONArray) argument).toArray(new String[0]) : new String[] {(String) argument});
                break;
        }
    }

    private static IWorkflowPlugin workflowPlugin(String name) {
        try {
            return (IWorkflowPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("workflow plugin " + name, e);
        }
    }

    private static OperationStatus status(JSONObject step) {
        return step.getString("status") == null ? null : OperationStatus.valueOf(step.getString("status"));
    }

    private static ShowType showType(JSONObject step) {
        return step.getString("showType") == null ? null : ShowType.valueOf(step.getString("showType"));
    }

    private static int[] indexes(Object argument) {
        return argument instanceof JSONArray ? ((JSONArray) argument).stream().mapToInt(i -> ((Number) i).intValue()).toArray()
                : new int[] {((Number) argument).intValue()};
    }
}
