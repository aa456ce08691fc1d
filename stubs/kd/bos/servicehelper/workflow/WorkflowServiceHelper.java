// Stand-in for the host platform's WorkflowServiceHelper (kd.bos): showing a record's workflow
// chart is recorded in the transcript as "flowchart <entity> <pk>".
package kd.bos.servicehelper.workflow;

import stub.host.Transcript;

public class WorkflowServiceHelper {

    private WorkflowServiceHelper() {
    }

    public static void viewFlowchartWithEntityNumber(String pageId, String entity, Object pk) {
        Transcript.add(null, "flowchart " + entity + " " + pk);
    }
}
