/*
 * When a workflow or node runs: a type such as Scheduler or Manual, a cron, a start and end time,
 * and a zone.
 */
package com.aliyun.migration.teleport.common.element.meta.workflow;

import java.time.LocalDateTime;
import java.time.ZoneId;

import lombok.Data;

@Data
public class WorkflowTrigger {
    private String type;
    private String workflowId;
    private String workflowName;
    private String cron;
    private LocalDateTime startTime;
    private LocalDateTime endTime;
    private ZoneId timezone;
}
