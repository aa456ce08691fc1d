// Stand-in for the host platform's AgentExecution (kd.bos): the workflow execution a workflow
// plugin is called with.
package kd.bos.workflow.api;

public interface AgentExecution {
    /** Primary key of the business record the flow runs for, as text. */
    String getBusinessKey();
}
