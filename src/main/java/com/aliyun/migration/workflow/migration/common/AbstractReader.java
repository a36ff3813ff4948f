package com.aliyun.migration.workflow.migration.common;

import com.aliyun.migration.api.context.TaskContext;
import com.aliyun.migration.api.plugin.Reader;
import com.aliyun.migration.teleport.common.element.meta.Datasource;

import lombok.Setter;

/**
 * Base of the reader plug-ins: keeps the task context and prepares the reader datasource.
 */
public abstract class AbstractReader implements Reader {

    @Setter
    protected TaskContext taskContext;

    /**
     * A hook that a reader may override to tune itself before it reads; nothing by default.
     */
    protected void optimalizeReader() {
    }

    /**
     * Marks the datasource as used on the reader side.
     */
    protected void supplyDataSourceOperatorType(Datasource datasource) {
        // Overwrites any earlier operator type; the tests check for READER on the task context's
        // datasource after a read.
        datasource.setOperatorType("READER");
    }
}
