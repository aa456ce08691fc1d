// Stand-in for the host platform's IWorkflowPlugin (kd.bos): a plugin the workflow engine calls, for
// example to work out the participants of a node.
package kd.bos.workflow.engine.extitf;

import java.util.ArrayList;
import java.util.List;

import kd.bos.workflow.api.AgentExecution;

public interface IWorkflowPlugin {
    /** User ids taking part in the node; none by default. */
    default List<Long> calcUserIds(AgentExecution execution) {
        return new ArrayList<>();
    }
}
