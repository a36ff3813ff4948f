/*
 * One workflow as a reader hands it on: its triggers, its nodes, the node relations between them,
 * and the file and function resources it uses, with customProperties for anything else.
 */
package com.aliyun.migration.teleport.common.element.meta.workflow;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class Workflow {
    private String workflowId;
    private String workflowName;
    private String description;
    private String owner;
    private String projectId;
    private Boolean isBusiness;
    private Map<String, Object> customProperties;
    private List<WorkflowTrigger> triggers;
    private List<WorkflowNode> workflowNodes;
    private List<RelationPackage> nodeRelations;
    private List<WorkflowFileResource> files;
    private List<WorkflowFunctionResource> functions;
}
