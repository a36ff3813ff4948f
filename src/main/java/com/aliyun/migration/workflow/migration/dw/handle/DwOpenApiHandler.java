/*
 * Reads a DataWorks workspace through its OpenAPI and rebuilds it as a WorkflowProjectPackage
 * holding the project, one workflow per business plus a synthetic ad-hoc query workflow, nodes,
 * file and function resources, dependencies and datasources. A handler is set up either from a
 * schedule datasource, where init() must run before read() to turn the workspace name into a
 * numeric id, or directly from an endpoint, keys and a project id. read() fetches the raw API data
 * and convert() passes it through the converters in a fixed order. Workflows are built first
 * because each file is attached to its workflow by business id, and relations are built last from
 * the input and output names stored on the nodes. A folder id to path map lives for one read() and
 * caches folder lookups across all the file converters.
 */
package com.aliyun.migration.workflow.migration.dw.handle;

import com.alibaba.fastjson2.JSONObject;
import com.aliyun.dataworks.common.spec.domain.dw.types.CodeProgramType;
import com.aliyun.dataworks.common.spec.domain.dw.types.LabelType;
import com.aliyun.dataworks_public20200518.models.GetBusinessResponseBody;
import com.aliyun.dataworks_public20200518.models.GetFileResponseBody;
import com.aliyun.dataworks_public20200518.models.GetProjectResponseBody;
import com.aliyun.dataworks_public20200518.models.ListDataSourcesResponseBody;
import com.aliyun.migration.api.WorkflowProjectPackage;
import com.aliyun.migration.api.context.TaskContext;
import com.aliyun.migration.api.exception.BwmException;
import com.aliyun.migration.api.exception.BwmServiceErrorCode;
import com.aliyun.migration.teleport.common.element.meta.Datasource;
import com.aliyun.migration.teleport.common.element.meta.workflow.RelationPackage;
import com.aliyun.migration.teleport.common.element.meta.workflow.Workflow;
import com.aliyun.migration.teleport.common.element.meta.workflow.WorkflowDatasource;
import com.aliyun.migration.teleport.common.element.meta.workflow.WorkflowFileResource;
import com.aliyun.migration.teleport.common.element.meta.workflow.WorkflowFunctionResource;
import com.aliyun.migration.teleport.common.element.meta.workflow.WorkflowNode;
import com.aliyun.migration.teleport.common.element.meta.workflow.WorkflowProject;
import com.aliyun.migration.teleport.common.element.meta.workflow.WorkflowTrigger;
import com.aliyun.migration.workflow.migration.common.type.DbType;
import com.aliyun.migration.workflow.migration.dw.tool.DwTaskReaderTool;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DataWorks OpenApi实现类
 */
public class DwOpenApiHandler {
    private static final Logger log = LoggerFactory.getLogger(DwOpenApiHandler.class);
    /**
     * API client built from the connection properties by either init method; read() and every
     * folder lookup need it.
     */
    private DwTaskReaderTool dwTaskReaderTool;
    /**
     * Numeric workspace id as a string; every API call in read() and every folder lookup is scoped
     * by it.
     */
    private String projectId;
    protected Datasource scheduleDataSource;
    /**
     * May be null; when present, read() stores the resulting package on it.
     */
    protected TaskContext taskContext;

    /**
     * Only stores its arguments; the reader client and project id stay unset until init() runs.
     */
    public DwOpenApiHandler(Datasource scheduleDataSource, TaskContext taskContext) {
        this.scheduleDataSource = scheduleDataSource;
        this.taskContext = taskContext;
    }

    /**
     * Builds the client from the datasource's properties and resolves the workspace name under key
     * "project" to its numeric id, so a workspace whose id is 1234 gives projectId "1234".
     */
    public void init() {
        Map<String, String> properties = scheduleDataSource.getProperties();
        dwTaskReaderTool = new DwTaskReaderTool(properties);
        String project = properties.get("project");
        try {
            // Use projectId when Reading.
            projectId = Integer.toString(dwTaskReaderTool.getProjectDetailByName(project).getProjectId().intValue());
        } catch (InterruptedException e) {
            // Cleared so a handler whose lookup was interrupted holds no id; the interruption is
            // reported to callers as a missing workflow package.
            projectId = null;
            log.error("找不到名为{}的工作空间", project);
            throw BwmException.asBwmException(BwmServiceErrorCode.WORKFLOW_PACKAGE_NOT_FOUND);
        }
    }

    /**
     * Used when the caller already knows the numeric project id, so no name lookup is made;
     * taskContext stays null, so read() only returns the package.
     */
    public DwOpenApiHandler(String endpoint, String accessKeyId, String accessKeySecret, String projectIdStr) {
        init(endpoint, accessKeyId, accessKeySecret, projectIdStr);
    }

    /**
     * Only endpoint, ak and sk go into the properties; no "project" key is needed because the id
     * is given directly.
     */
    private void init(String endpoint, String accessKeyId, String accessKeySecret, String projectIdStr) {
        Map<String, String> properties = new HashMap<>();
        properties.put("endpoint", endpoint);
        properties.put("ak", accessKeyId);
        properties.put("sk", accessKeySecret);
        this.projectId = projectIdStr;
        dwTaskReaderTool = new DwTaskReaderTool(properties);
    }

    /**
     * 读取出WorkflowPackage
     *
     * @return WorkflowPackage
     */
    public WorkflowProjectPackage read() {
        // Gather dw schema
        GetProjectResponseBody.GetProjectResponseBodyData projectData = dwTaskReaderTool.getProjectDetailById(projectId);
        // All four fetches are scoped by projectId, so with the datasource-based constructor
        // init() must have completed first.
        List<GetBusinessResponseBody.GetBusinessResponseBodyData> businessList = dwTaskReaderTool.getBusinessDetailList(projectId);
        List<GetFileResponseBody.GetFileResponseBodyData> nodeList = dwTaskReaderTool.getWorkflowNodeDetailList(projectId);
        List<ListDataSourcesResponseBody.ListDataSourcesResponseBodyDataDataSources> dataSourceList = dwTaskReaderTool.getDatasourceList(projectId);
        // DataWorks schema 转换为标准schema
        Map<String, String> folderList = new HashMap<>();
        // folderList starts empty on each read, so folder paths are cached only within one
        // conversion.
        WorkflowProjectPackage workflowProjectPackage = convert(projectData, businessList, nodeList, folderList, dataSourceList);
        // When convert() finds no business list it returns null, and that null is what gets stored
        // and returned.
        if (taskContext != null) {
            taskContext.setWorkflowProjectPackage(workflowProjectPackage);
        }
        return workflowProjectPackage;
    }

    /**
     * 将DataWorks Schema改造为标准Schema
     * @param projectData
     * @param businessList
     * @param nodeList
     * @param folderList
     * @param dataSourceList
     * @return
     */
    private WorkflowProjectPackage convert(
            GetProjectResponseBody.GetProjectResponseBodyData projectData,
            List<GetBusinessResponseBody.GetBusinessResponseBodyData> businessList,
            List<GetFileResponseBody.GetFileResponseBodyData> nodeList,
            Map<String, String> folderList,
            List<ListDataSourcesResponseBody.ListDataSourcesResponseBodyDataDataSources> dataSourceList) {
        // A null business list means no workflows were returned, so no package is built; a null
        // node list is only treated as empty.
        if (businessList == null) {
            log.error("工作空间内无业务流程，请检查连接参数");
            return null;
        }
        if (nodeList == null) {
            nodeList = new ArrayList<>();
        }
        // The package starts with an empty project and empty workflow and datasource lists that
        // the converters fill in place.
        WorkflowProjectPackage workflowProjectPackage = new WorkflowProjectPackage();
        workflowProjectPackage.setWorkflowProject(new WorkflowProject());
        workflowProjectPackage.setWorkflowList(new ArrayList<>());
        workflowProjectPackage.setDatasources(new ArrayList<>());

        // 后续填充workflowNode使用
        Map<String, Workflow> workflowMap = new HashMap<>();

        // Project Entity 转换
        this.projectConvert(workflowProjectPackage.getWorkflowProject(), projectData);

        // file->node, business->workflow 转换
        this.workflowListConvert(workflowProjectPackage.getWorkflowList(), workflowMap, businessList);
        // Must follow workflowListConvert because each file looks up its workflow in workflowMap
        // by business id.
        this.fileListConvert(nodeList, workflowMap, folderList);
        // Runs after all files are converted because it reads the inputNameList and outputNameList
        // each node stores in its custom properties.
        this.nodeRelationConvert(workflowProjectPackage);
        this.datasourceConvert(workflowProjectPackage.getDatasources(), dataSourceList);

        return workflowProjectPackage;
    }

    private void projectConvert(WorkflowProject project, GetProjectResponseBody.GetProjectResponseBodyData projectData) {
        // With no project data the project entity keeps its defaults.
        if (projectData == null) {
            return;
        }
        // The project id comes from the API project id, while the entity's id field takes the
        // tenant id.
        project.setProjectId(projectData.getProjectId().toString());
        project.setId(projectData.getTenantId());
        project.setName(projectData.getProjectName());
        project.setDescription(projectData.getProjectDescription());
    }

    private void workflowListConvert(List<Workflow> workflowList, Map<String, Workflow> workflowMap, List<GetBusinessResponseBody.GetBusinessResponseBodyData> businessList) {
        if (workflowMap == null) {
            workflowMap = new HashMap<>();
        }
        // 根据Business填充数据地图
        for (GetBusinessResponseBody.GetBusinessResponseBodyData business : businessList) {
            // Workflows are keyed by the business id string, the same key the file converters
            // build from each file's business id.
            Workflow workflow = workflowConvert(business);
            workflowMap.put(workflow.getWorkflowId(), workflow);
            workflowList.add(workflow);
        }
        // 创建一个临时查询流程
        Workflow tempQuery = new Workflow();
        // The synthetic workflow is keyed "-1", so files whose business id is -1 are attached to
        // it; it is added after all businesses and has a single Manual trigger.
        tempQuery.setWorkflowId("-1");
        tempQuery.setWorkflowName("DataWorks临时查询");
        tempQuery.setIsBusiness(true);
        tempQuery.setTriggers(new ArrayList<>());
        tempQuery.getTriggers().add(new WorkflowTrigger());
        tempQuery.getTriggers().get(0).setType("Manual");
        tempQuery.setWorkflowNodes(new ArrayList<>());
        tempQuery.setNodeRelations(new ArrayList<>());
        workflowMap.put(tempQuery.getWorkflowId(), tempQuery);
        workflowList.add(tempQuery);
    }

    /**
     * Maps one business to a workflow with empty node, file and function lists ready for the file
     * converters, plus one trigger chosen from useType.
     */
    private Workflow workflowConvert(GetBusinessResponseBody.GetBusinessResponseBodyData business) {
        Workflow workflow = new Workflow();
        workflow.setWorkflowId(business.getBusinessId().toString());
        workflow.setWorkflowName(business.getBusinessName());
        workflow.setDescription(business.getDescription());
        workflow.setOwner(business.getOwner());
        workflow.setProjectId(business.getProjectId().toString());
        workflow.setCustomProperties(new HashMap<>());
        workflow.getCustomProperties().put("useType", business.getUseType());
        workflow.setWorkflowNodes(new ArrayList<>());
        workflow.setFiles(new ArrayList<>());
        workflow.setFunctions(new ArrayList<>());
        workflow.setTriggers(new ArrayList<>());
        workflow.getTriggers().add(new WorkflowTrigger());
        // Any useType containing "MANUAL" gives a Manual trigger; a blank or other value, such as
        // "NORMAL", gives Scheduler.
        if (StringUtils.isNotBlank(business.getUseType()) && business.getUseType().contains("MANUAL")) {
            workflow.getTriggers().get(0).setType("Manual");
        } else {
            workflow.getTriggers().get(0).setType("Scheduler");
        }
        return workflow;
    }

    /**
     * fileListConvert 文件列表转化
     * NodeType to Labeltype 委托给 CodeProgramType
     * @param files
     * @param workflowMap
     * @param folderList
     */
    private void fileListConvert(List<GetFileResponseBody.GetFileResponseBodyData> files, Map<String, Workflow> workflowMap, Map<String, String> folderList) {
        if (files == null) {
            return;
        }
        for (GetFileResponseBody.GetFileResponseBodyData file : files) {
            // The file type code selects a CodeProgramType, and its label type decides how the
            // file is routed.
            LabelType type = CodeProgramType.getNodeTypeByCode(file.getFile().getFileType()).getLabelType();
            // A null or DATA_PROCESS label makes a workflow node, FUNCTION and RESOURCE labels
            // become resources, and any other label is skipped, so those files appear nowhere in
            // the package.
            if (type == null || type.equals(LabelType.DATA_PROCESS)) {
                workflowNodeConvert(file, workflowMap, folderList);
            } else {
                switch (type) {
                    case FUNCTION:
                        functionResourceConvert(file, workflowMap, folderList);
                        break;
                    case RESOURCE:
                        fileResourceConvert(file, workflowMap, folderList);
                        break;
                    default:
                        // ignore
                        break;
                }
            }
        }
    }

    /**
     * Node Convert
     * @param file
     * @param workflowMap
     * @param folderList
     */
    private void workflowNodeConvert(GetFileResponseBody.GetFileResponseBodyData file, Map<String, Workflow> workflowMap, Map<String, String> folderList) {
        // The file's workflow must already exist in workflowMap; the node is added to it first and
        // its fields are filled afterwards.
        WorkflowNode workflowNode = new WorkflowNode();
        Workflow workflow = workflowMap.get(file.getFile().getBusinessId().toString());
        workflow.getWorkflowNodes().add(workflowNode);
        workflowNode.setWorkflowId(workflow.getWorkflowId());
        workflowNode.setWorkflowName(workflow.getWorkflowName());
        workflowNode.setNodeId(file.getFile().getFileId().toString());
        workflowNode.setNodeName(file.getFile().getFileName());
        workflowNode.setNodeType(CodeProgramType.getNodeTypeByCode(file.getFile().getFileType()).getName());
        workflowNode.setOwner(file.getFile().getOwner());
        workflowNode.setDescription(file.getFile().getFileDescription());
        workflowNode.setScript(file.getFile().getContent());
        // The rerun mode text must match a WorkflowNode.RerunMode constant name exactly or valueOf
        // throws; a blank mode leaves it unset.
        if (StringUtils.isNotBlank(file.getNodeConfiguration().getRerunMode())) {
            workflowNode.setRerunMode(WorkflowNode.RerunMode.valueOf(file.getNodeConfiguration().getRerunMode()));
        }
        workflowNode.setRerunTimes(file.getNodeConfiguration().getAutoRerunTimes());
        workflowNode.setRerunInterval(file.getNodeConfiguration().getAutoRerunIntervalMillis());
        workflowNode.setParamMap(new HashMap<>());
        // Parameters are parsed only if the text holds an "=" somewhere, and then each
        // space-separated token is handled on its own. For "a=1 b= c" this gives a=1, b="" and
        // c="", because split drops trailing empty strings; a token such as "a=b=c" splits into
        // three parts and is dropped.
        if (file.getNodeConfiguration().getParaValue().contains("=")) {
            //根据空格分割，
            Arrays.stream(file.getNodeConfiguration().getParaValue().split(" ")).toList().forEach(x -> {
                // A two-part token such as "=v" is kept with an empty key.
                if (x.split("=").length == 2) {
                    String key = x.split("=")[0];
                    String value = x.split("=")[1];
                    //如果key是-且value是空格，则不放入paramMap中
                    if (!StringUtils.equals(key,"-") || !StringUtils.equals(value," ")) {
                        workflowNode.getParamMap().put(key, value);
                    }
                }else if(x.split("=").length == 1){
                    workflowNode.getParamMap().put(x.split("=")[0],"");
                }
            });
        }
        // Files whose useType contains MANUAL or ADHOCQUERY get a bare Manual trigger with no cron
        // or dates; all others get a Scheduler trigger carrying the workflow's id and name, the
        // cron expression and the effective date range.
        if (StringUtils.isNotBlank(file.getFile().getUseType()) && (file.getFile().getUseType().contains("MANUAL") || file.getFile().getUseType().contains("ADHOCQUERY"))) {
            WorkflowTrigger trigger = new WorkflowTrigger();
            trigger.setType("Manual");
            workflowNode.setTrigger(trigger);
        } else {
            WorkflowTrigger trigger = new WorkflowTrigger();
            trigger.setWorkflowId(workflow.getWorkflowId());
            trigger.setWorkflowName(workflow.getWorkflowName());
            trigger.setCron(file.getNodeConfiguration().getCronExpress());
            // The effective dates are epoch milliseconds. They are converted in the JVM default
            // zone, which is also the zone recorded as the trigger's timezone, so the three values
            // agree.
            trigger.setStartTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(file.getNodeConfiguration().getStartEffectDate()), ZoneId.systemDefault()));
            trigger.setEndTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(file.getNodeConfiguration().getEndEffectDate()), ZoneId.systemDefault()));
            trigger.setTimezone(ZoneId.systemDefault());
            trigger.setType("Scheduler");
            workflowNode.setTrigger(trigger);
        }
        workflowNode.setCustomProperties(new HashMap<>());
        // folderList caches folder id to path for the whole read; a hit skips the API call.
        if (folderList.containsKey(file.getFile().getFileFolderId())) {
            workflowNode.getCustomProperties().put("folderPath", folderList.get(file.getFile().getFileFolderId()));
            workflowNode.setCategoryValue(folderList.get(file.getFile().getFileFolderId()));
            workflowNode.setCategoryId(file.getFile().getFileFolderId().toString());
        } else {
            String folderPath = dwTaskReaderTool.getFolderPathById(projectId, file.getFile().getFileFolderId());
            // The prefix "Ad-Hoc Query/" is 13 characters long, so "Ad-Hoc Query/team/daily" is
            // cached and used as "team/daily". Only node conversion strips it, while resource and
            // function conversion cache the path unchanged, so a folder's cached value is whatever
            // the first converter to meet it stored.
            if (folderPath.startsWith("Ad-Hoc Query/")) {
                folderPath = folderPath.substring(13);
            }
            folderList.put(file.getFile().getFileFolderId(), folderPath);
            workflowNode.getCustomProperties().put("folderPath", folderPath);
            workflowNode.setCategoryValue(folderPath);
            workflowNode.setCategoryId(file.getFile().getFileFolderId().toString());
        }
        // 获取节点输入输出列表，以便后续解析依赖关系
        List<String> inputNameList = new ArrayList<>();
        // The input and output names are kept on the node so nodeRelationConvert can match one
        // node's inputs to another node's outputs after all files are read.
        file.getNodeConfiguration().getInputList().forEach(x -> inputNameList.add(x.getInput()));
        List<String> outputNameList = new ArrayList<>();
        file.getNodeConfiguration().getOutputList().forEach(x -> outputNameList.add(x.getOutput()));
        workflowNode.getCustomProperties().put("inputNameList", inputNameList);
        workflowNode.getCustomProperties().put("outputNameList", outputNameList);
        // 保存原始数据
        workflowNode.getCustomProperties().put("orgData", JSONObject.toJSONString(file));
        // DataSource Name
        if (StringUtils.isNotBlank(file.getFile().getConnectionName())) {
            workflowNode.getCustomProperties().put("datasource", file.getFile().getConnectionName());
        } else if (StringUtils.equals(CodeProgramType.getNodeTypeByCode(file.getFile().getFileType()).getName(), CodeProgramType.DI.getName())) {
            // For data integration nodes with no connection name, the source and target are read
            // from the reader and writer steps of the DataX JSON content and stored as
            // "source,target". A reader naming mysql_a and a writer naming odps_b give
            // "mysql_a,odps_b"; a missing side stays empty, as in ",odps_b", and a later step of
            // the same category overwrites an earlier one.
            try {
                // Any parsing error in this block is caught below, so the node gets no datasource
                // property and the read goes on.
                JSONObject content = JSONObject.parseObject(file.getFile().getContent());
                String sourceDatasource = "";
                String targetDatasource = "";
                // DI节点content是datax json
                if (content.containsKey("steps") && CollectionUtils.isNotEmpty(content.getJSONArray("steps"))) {
                    for (Object step : content.getJSONArray("steps")) {
                        if (((JSONObject) step).containsKey("category") && ((JSONObject) step).containsKey("parameter")) {
                            if (((JSONObject) step).getString("category").equals("reader")) {
                                if (((JSONObject) step).getJSONObject("parameter").containsKey("datasource")) {
                                    sourceDatasource = ((JSONObject) step).getJSONObject("parameter").getString("datasource");
                                }
                            } else if (((JSONObject) step).getString("category").equals("writer")) {
                                if (((JSONObject) step).getJSONObject("parameter").containsKey("datasource")) {
                                    targetDatasource = ((JSONObject) step).getJSONObject("parameter").getString("datasource");
                                }
                            }
                        }
                    }
                }
                workflowNode.getCustomProperties().put("datasource", sourceDatasource + "," + targetDatasource);
            } catch (Exception e) {
                // ignore
                log.warn("DW节点内容{}解析失败", file.getFile().getFileName());
            }
        }
        // check language
        switch (workflowNode.getNodeType()){
            // Assignment node scripts are JSON holding the real script under "content" and its
            // language under "language", and the script is replaced by the inner content. Unlike
            // the DataX parsing above, a parse error here is not caught and stops the whole read.
            case "CONTROLLER_ASSIGNMENT":
                String rawScript = workflowNode.getScript();
                if (StringUtils.isNotBlank(rawScript)) {
                    JSONObject content = JSONObject.parseObject(rawScript);
                    String script = content.getString("content");
                    String language = content.getString("language");
                    workflowNode.setScript(script);
                    if (workflowNode.getCustomProperties() == null){
                        workflowNode.setCustomProperties(new HashMap<>());
                    }
                    // Only "odps" maps to a database type, MaxCompute; other languages leave
                    // dbType unset but are still recorded in the custom properties.
                    switch (language) {
                        case "odps":
                            workflowNode.setDbType(DbType.MAXCOMPUTE.getDescp());
                            break;
                        default:
                    }
                    workflowNode.getCustomProperties().put("language", language);
                }
                break;
            default:
        }
    }

    /**
     * fileResourceConvert 文件资源转化
     * @param file 节点文件
     * @param workflowMap 任务地图
     * @param folderList 保存文件夹列表
     * @return WorkflowFileResource 文件节点实体
     */
    private WorkflowFileResource fileResourceConvert(GetFileResponseBody.GetFileResponseBodyData file, Map<String, Workflow> workflowMap, Map<String, String> folderList) {
        // Attaches a resource file to its workflow's file list and stores the file's content as
        // the resource description.
        WorkflowFileResource workflowFileResource = new WorkflowFileResource();
        Workflow workflow = workflowMap.get(file.getFile().getBusinessId().toString());
        workflow.getFiles().add(workflowFileResource);
        workflowFileResource.setId(file.getFile().getFileId().toString());
        workflowFileResource.setFileId(file.getFile().getFileId().toString());
        workflowFileResource.setName(file.getFile().getFileName());
        workflowFileResource.setFileType(CodeProgramType.getNodeTypeByCode(file.getFile().getFileType()).getName());
        // The folder is set from the cache here and set again below; on a cache miss the path is
        // fetched and cached without stripping any prefix.
        workflowFileResource.setFolder(folderList.get(file.getFile().getFileFolderId()));
        if (folderList.containsKey(file.getFile().getFileFolderId())) {
            workflowFileResource.setFolder(folderList.get(file.getFile().getFileFolderId()));
        } else {
            String folderPath = dwTaskReaderTool.getFolderPathById(projectId, file.getFile().getFileFolderId());
            folderList.put(file.getFile().getFileFolderId(), folderPath);
            workflowFileResource.setFolder(folderPath);
        }
        workflowFileResource.setDescription(file.getFile().getContent());
        return workflowFileResource;
    }

    /**
     * functionResourceConvert 函数资源转化
     * @param file 节点文件
     * @param workflowMap 任务地图
     * @param folderList 保存文件夹列表
     * @return WorkflowFunctionResource 函数资源实体
     */
    private WorkflowFunctionResource functionResourceConvert(GetFileResponseBody.GetFileResponseBodyData file, Map<String, Workflow> workflowMap, Map<String, String> folderList) {
        // Attaches a function to its workflow; the file content must be JSON holding the
        // function's class name, type and descriptions.
        WorkflowFunctionResource workflowFunctionResource = new WorkflowFunctionResource();
        Workflow workflow = workflowMap.get(file.getFile().getBusinessId().toString());
        workflow.getFunctions().add(workflowFunctionResource);
        workflowFunctionResource.setId(file.getFile().getFileId().toString());
        workflowFunctionResource.setFunctionId(file.getFile().getFileId().toString());
        workflowFunctionResource.setName(file.getFile().getFileName());
        workflowFunctionResource.setType(CodeProgramType.getNodeTypeByCode(file.getFile().getFileType()).getName());
        JSONObject content = JSONObject.parseObject(file.getFile().getContent());
        workflowFunctionResource.setClassName(content.getString("className"));
        // functionType must equal a FunctionType constant name exactly, or valueOf throws and the
        // read stops.
        workflowFunctionResource.setFunctionType(WorkflowFunctionResource.FunctionType.valueOf(content.getString("functionType")));
        workflowFunctionResource.setUsageDescription(content.getString("description"));
        // Command and parameter descriptions are joined with a newline, and a missing part appears
        // as the text "null".
        workflowFunctionResource.setArgumentsDescription(content.getString("cmdDesc") + "\n" + content.getString("paramDesc"));
        workflowFunctionResource.setReturnValueDescription(content.getString("returnValue"));
        workflowFunctionResource.setUsageExample(content.getString("example"));
        workflowFunctionResource.setRuntimeResource(content.getString("resources"));
        workflowFunctionResource.setCustomProperties(new HashMap<>());
        // The folder path comes from the shared cache and is recorded only as a custom property;
        // no category is set.
        if (folderList.containsKey(file.getFile().getFileFolderId())) {
            workflowFunctionResource.getCustomProperties().put("folderPath", folderList.get(file.getFile().getFileFolderId()));
        } else {
            String folderPath = dwTaskReaderTool.getFolderPathById(projectId, file.getFile().getFileFolderId());
            folderList.put(file.getFile().getFileFolderId(), folderPath);
            workflowFunctionResource.getCustomProperties().put("folderPath", folderPath);
        }
        return workflowFunctionResource;
    }

    /**
     * 转换节点关系
     * 基于节点的INPUT/OUTPUT(输出name)构建节点间依赖
     *
     * @param workflowProjectPackage WorkflowPackage
     */
    private void nodeRelationConvert(WorkflowProjectPackage workflowProjectPackage) {
        if (workflowProjectPackage.getWorkflowList() == null) {
            return;
        }
        // 构建 output -> node id 映射
        Map<String, String> nodeOutputMap = new HashMap<>();
        // First pass maps every output name of every node, across all workflows, to its node id;
        // when two nodes declare the same output, the one converted later wins.
        workflowProjectPackage.getWorkflowList().forEach(workflow -> {
            workflow.getWorkflowNodes().forEach(workflowNode -> {
                List<String> outputNameList = (List<String>) workflowNode.getCustomProperties().get("outputNameList");
                if (outputNameList != null) {
                    for (String outputName : outputNameList) {
                        nodeOutputMap.put(outputName, workflowNode.getNodeId());
                    }
                }
            });
        });
        // 构建 node id -> node id 依赖
        workflowProjectPackage.getWorkflowList().forEach(workflow -> {
            // Second pass replaces each workflow's relation list and turns each node input into an
            // edge into that node. If node 11 outputs "demo.out_a" and node 12 lists it as an
            // input, the edge is 11 -> 12, and it sits in the consumer's workflow even when the
            // producer belongs to another.
            workflow.setNodeRelations(new ArrayList<>());
            workflow.getWorkflowNodes().forEach(workflowNode -> {
                List<String> inputNameList = (List<String>) workflowNode.getCustomProperties().get("inputNameList");
                if (inputNameList != null) {
                    for (String inputName : inputNameList) {
                        if (nodeOutputMap.containsKey(inputName)) {
                            RelationPackage relationPackage = RelationPackage.builder()
                                    .from(nodeOutputMap.get(inputName)).to(workflowNode.getNodeId()).reType(RelationPackage.ReType.NODE).build();
                            workflow.getNodeRelations().add(relationPackage);
                        } else if (inputName.equals(workflowProjectPackage.getWorkflowProject().getName() + "_root")) {
                            // 依赖工作空间根节点，不需要额外处理
                        } else {
                            // An input that no node produces is kept as an edge from the raw input
                            // name, except the workspace root "<project name>_root", such as
                            // "demo_root", which adds no edge.
                            workflow.getNodeRelations().add(RelationPackage.builder().from(inputName).to(workflowNode.getNodeId()).reType(RelationPackage.ReType.NODE).build());
                        }
                    }
                }
            });
        });
    }

    /**
     * Maps each API datasource to a WorkflowDatasource with its id, name, connection status, type
     * and raw properties.
     */
    private void datasourceConvert(List<WorkflowDatasource> datasources, List<ListDataSourcesResponseBody.ListDataSourcesResponseBodyDataDataSources> dataSourceList) {
        if (dataSourceList == null) {
            return;
        }
        for (ListDataSourcesResponseBody.ListDataSourcesResponseBodyDataDataSources ds : dataSourceList) {
            WorkflowDatasource datasource = new WorkflowDatasource();
            datasource.setDatasourceId(Long.toString(ds.getId()));
            datasource.setName(ds.getName());
            datasource.setCustomProperties(new HashMap<>());
            // Status code 1 means connected; any other code is recorded as NOT_CONNECT.
            if (ds.getStatus() == 1) {
                datasource.getCustomProperties().put("status", Datasource.ConnectionStatus.SUCCESS);
            } else {
                datasource.getCustomProperties().put("status", Datasource.ConnectionStatus.NOT_CONNECT);
            }
            // DW数据源类型
            switch (ds.getDataSourceType()) {
                // Types with no dedicated target, such as rds or mongodb, map to Custom; unknown
                // types fall through the default and leave the type unset.
                case "odps":
                    datasource.setType(Datasource.Type.MaxCompute.name());
                    break;
                case "mysql":
                    datasource.setType(Datasource.Type.MySQL.name());
                    break;
                case "rds":
                    datasource.setType(Datasource.Type.Custom.name());
                    break;
                case "oss":
                    datasource.setType(Datasource.Type.HDFS.name());
                    break;
                case "sqlserver":
                    datasource.setType(Datasource.Type.Custom.name());
                    break;
                case "polardb":
                    datasource.setType(Datasource.Type.PolarX.name());
                    break;
                case "oracle":
                    datasource.setType(Datasource.Type.Oracle.name());
                    break;
                case "mongodb":
                    datasource.setType(Datasource.Type.Custom.name());
                    break;
                case "emr":
                    datasource.setType(Datasource.Type.Custom.name());
                    break;
                case "postgresql":
                    datasource.setType(Datasource.Type.PG.name());
                    break;
                case "analyticdb_for_mysql":
                    datasource.setType(Datasource.Type.Custom.name());
                    break;
                case "hybriddb_for_postgresql":
                    datasource.setType(Datasource.Type.Custom.name());
                    break;
                case "holo":
                    datasource.setType(Datasource.Type.Hologres.name());
                    break;
                default:
            }
            datasource.getCustomProperties().put("description", ds.getDescription());
            // The expireTime property holds the creation time parsed by str2LocalDateTime, which
            // is null when the text does not match its pattern.
            datasource.getCustomProperties().put("expireTime", str2LocalDateTime(ds.getGmtCreate()));
            datasource.getCustomProperties().put("content", ds.getContent());
            // The engine binding is added only when the API returns one, written as a decimal
            // string.
            if (ds.getBindingCalcEngineId() != null) {
                datasource.getCustomProperties().put("BindingCalcEngineId", Long.toString(ds.getBindingCalcEngineId()));
            }
            datasources.add(datasource);
        }
    }

    /**
     * Parses a month abbreviation, a two-digit day, a comma, a four-digit year, then h:mm:ss and
     * AM or PM. Text that does not match is logged and turned into null instead of an exception.
     */
    public LocalDateTime str2LocalDateTime(String dateTimeStr){
        // The month abbreviation and the AM/PM marker are matched as English text, as the API
        // returns them. The hour is 12-hour with no leading zero.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        try {
            return LocalDateTime.parse(dateTimeStr, formatter);
        } catch (DateTimeParseException e) {
            // 解析失败，返回null
            log.warn("无法解析日期时间字符串: " + dateTimeStr);
            return null;
        }
    }
}
