/*
 * Acts as a reader plugin whose data comes from a handler. init stores the task context, prepares
 * the reader and takes the reader datasource. It builds and initialises a DwOpenApiHandler from
 * that datasource. read passes straight through to that handler, so init must be called first.
 */
package com.aliyun.migration.workflow.migration.dw.module;

import com.alibaba.cola.dto.Response;
import com.aliyun.migration.api.WorkflowProjectPackage;
import com.aliyun.migration.api.context.TaskContext;
import com.aliyun.migration.api.plugin.Reader;
import com.aliyun.migration.teleport.common.element.meta.Datasource;
import com.aliyun.migration.workflow.migration.common.AbstractReader;
import com.aliyun.migration.workflow.migration.dw.handle.DwOpenApiHandler;

public class DwReader extends AbstractReader {

    private DwOpenApiHandler dwOpenApiHandler;

    @Override
    public Reader init(TaskContext taskContext) {

        setTaskContext(taskContext);
        optimalizeReader();
        Datasource scheduleDataSource = taskContext.getReaderDatasource();
        supplyDataSourceOperatorType(scheduleDataSource);

        dwOpenApiHandler = new DwOpenApiHandler(scheduleDataSource, taskContext);
        dwOpenApiHandler.init();

        return this;
    }

    /**
     * No check is made here; callers always receive null instead of a Response.
     */
    @Override
    public Response preCheck(Datasource datasource) {
        return null;
    }


    @Override
    public WorkflowProjectPackage read() throws Exception {

        return dwOpenApiHandler.read();
    }
}
