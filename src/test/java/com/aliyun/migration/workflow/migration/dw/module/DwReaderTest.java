/*
 * Reads project SALES_DW once, the way a host does it: register supervisors come from
 * ServiceLoader, the dw-reader class comes from the registry and is built with its no-argument
 * constructor, then init and read run. The package and context sit in static fields that every
 * test only inspects. The tests check how businesses, files, folders, parameters and datasources
 * land in the package's workflows, nodes, relations and resources. Where a case needs it, they
 * also read project 10002, or read by id through DwOpenApiHandler.
 */
package com.aliyun.migration.workflow.migration.dw.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.aliyun.migration.api.WorkflowProjectPackage;
import com.aliyun.migration.api.context.TaskContext;
import com.aliyun.migration.api.plugin.Reader;
import com.aliyun.migration.teleport.common.element.meta.Datasource;
import com.aliyun.migration.teleport.common.element.meta.workflow.RelationPackage;
import com.aliyun.migration.teleport.common.element.meta.workflow.Workflow;
import com.aliyun.migration.teleport.common.element.meta.workflow.WorkflowDatasource;
import com.aliyun.migration.teleport.common.element.meta.workflow.WorkflowFunctionResource;
import com.aliyun.migration.teleport.common.element.meta.workflow.WorkflowNode;
import com.aliyun.migration.workflow.migration.common.spi.BwmPluginRegisterSupervisor;
import com.aliyun.migration.workflow.migration.dw.handle.DwOpenApiHandler;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DwReaderTest {
    /**
     * Passed wherever an endpoint is expected, so the reader and the handlers all see the same
     * workspace.
     */
    static final String WORKSPACE = "stubs/dataworks/workspace.json";
    static TaskContext context;
    /**
     * Shared by all tests, so no test may change it.
     */
    static WorkflowProjectPackage sales;

    /** The start's way: supervisors from ServiceLoader, the reader from the registry. */
    @BeforeAll
    static void readSalesProject() throws Exception {
        // getPlugin only reads PLUGINS, so the supervisors must register before the lookup, or it
        // finds nothing.
        ServiceLoader.load(BwmPluginRegisterSupervisor.class).forEach(BwmPluginRegisterSupervisor::register);
        Class<?> plugin = BwmPluginRegisterSupervisor.getPlugin("dw-reader");
        // Checks that the registry maps dw-reader to DwReader before any instance is built.
        assertEquals(DwReader.class, plugin);
        Datasource datasource = new Datasource();
        // The project is named in upper case, yet the package reports sales_dw, so the lookup by
        // name ignores case.
        datasource.setProperties(Map.of("endpoint", WORKSPACE, "ak", "ak", "sk", "sk", "project", "SALES_DW"));
        context = new TaskContext();
        context.setReaderDatasource(datasource);
        // init must come before read, and read also stores its package in the context, as checked
        // below.
        sales = ((Reader) plugin.getDeclaredConstructor().newInstance()).init(context).read();
    }

    /**
     * Throws NoSuchElementException when no workflow has that id, which fails the test.
     */
    static Workflow workflow(WorkflowProjectPackage pkg, String id) {
        return pkg.getWorkflowList().stream().filter(w -> w.getWorkflowId().equals(id)).findFirst().orElseThrow();
    }

    /**
     * Searches the nodes of every workflow and takes the first one with that name.
     */
    static WorkflowNode node(WorkflowProjectPackage pkg, String name) {
        return pkg.getWorkflowList().stream().flatMap(w -> w.getWorkflowNodes().stream())
                .filter(n -> n.getNodeName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void pluginReadsTheProjectIntoTheTaskContext() {
        // assertSame: the context holds the very instance that read returned, not an equal copy.
        assertSame(sales, context.getWorkflowProjectPackage());
        assertEquals("READER", context.getReaderDatasource().getOperatorType());
        assertEquals("10001", sales.getWorkflowProject().getProjectId());
        // The tenant id, a Long kept apart from the text projectId.
        assertEquals(524288L, sales.getWorkflowProject().getId());
        assertEquals("sales_dw", sales.getWorkflowProject().getName());
    }

    @Test
    void readingByIdGivesTheReadersPackage() {
        // Lombok's equals compares every field, so reading by project id must give a package equal
        // to the one read by name.
        assertEquals(sales, new DwOpenApiHandler(WORKSPACE, "ak", "sk", "10001").read());
    }

    @Test
    void oneWorkflowPerBusinessPlusAdHoc() {
        // The order is asserted: the businesses come first, then the ad-hoc workflow with id -1.
        assertEquals(List.of("301", "302", "-1"), sales.getWorkflowList().stream().map(Workflow::getWorkflowId).toList());
        assertEquals("Scheduler", workflow(sales, "301").getTriggers().get(0).getType());
        assertEquals("Manual", workflow(sales, "302").getTriggers().get(0).getType());
        assertEquals("Manual", workflow(sales, "-1").getTriggers().get(0).getType());
        // The ad-hoc workflow holds only check_orders.
        assertEquals(List.of("check_orders"), workflow(sales, "-1").getWorkflowNodes().stream().map(WorkflowNode::getNodeName).toList());
    }

    @Test
    void nodesTakeParametersTriggersFoldersAndDatasources() {
        WorkflowNode ods = node(sales, "ods_orders");
        // A parameter with no value maps to the empty string; it is neither null nor dropped.
        assertEquals(Map.of("bizdate", "$bizdate", "region", ""), ods.getParamMap());
        assertEquals(WorkflowNode.RerunMode.ALL_ALLOWED, ods.getRerunMode());
        assertEquals("Scheduler", ods.getTrigger().getType());
        assertEquals("00 05 00 * * ?", ods.getTrigger().getCron());
        assertEquals(2000, ods.getTrigger().getStartTime().getYear());
        assertEquals(2100, ods.getTrigger().getEndTime().getYear());
        // The node's datasource name goes into customProperties, not into a field of its own.
        assertEquals("odps_first", ods.getCustomProperties().get("datasource"));
        assertEquals("Business Flow/daily_sales/MaxCompute/Data Analytics", ods.getCategoryValue());

        WorkflowNode adHoc = node(sales, "check_orders");
        // The ad-hoc node is not scheduled: its trigger is Manual, with a null cron and a null
        // rerun mode.
        assertEquals("Manual", adHoc.getTrigger().getType());
        assertNull(adHoc.getTrigger().getCron());
        assertNull(adHoc.getRerunMode());
        assertEquals("checks", adHoc.getCategoryValue());

        // A node with several datasources lists their names joined by a comma with no space.
        assertEquals("mysql_orders,odps_first", node(sales, "sync_orders").getCustomProperties().get("datasource"));

        WorkflowNode assign = node(sales, "assign_max_ds");
        assertEquals("SELECT max(ds) FROM dws_sales;", assign.getScript());
        // dbType holds the same text as DbType.MAXCOMPUTE's descp, and the script language goes
        // into customProperties.
        assertEquals("MaxCompute", assign.getDbType());
        assertEquals("odps", assign.getCustomProperties().get("language"));

        // the DI node with unreadable content gets no datasource, and the read goes on
        WorkflowProjectPackage ops = new DwOpenApiHandler(WORKSPACE, "ak", "sk", "10002").read();
        // containsKey rather than a null check, because the key must be absent.
        assertFalse(node(ops, "sync_metrics").getCustomProperties().containsKey("datasource"));
        // nodeType holds the CodeProgramType name, and a SHELL node in the same project is still
        // read after the one that failed.
        assertEquals("SHELL", node(ops, "check_disk").getNodeType());
    }

    @Test
    void relationsFollowOutputsToInputs() {
        // RelationPackage compares by value, so expectations built here match the objects the
        // reader made.
        RelationPackage odsToDws = RelationPackage.builder().from("5001").to("5002").reType(RelationPackage.ReType.NODE).build();
        RelationPackage dwsToAssign = RelationPackage.builder().from("5002").to("5003").reType(RelationPackage.ReType.NODE).build();
        // the "sales_dw_root" input gives none; "finance_dw.fx_rates", which no node here outputs, is kept
        RelationPackage external = RelationPackage.builder().from("finance_dw.fx_rates").to("5002").reType(RelationPackage.ReType.NODE).build();
        // List equality checks order too: the external relation sits between the two internal
        // ones.
        assertEquals(List.of(odsToDws, external, dwsToAssign), workflow(sales, "301").getNodeRelations());
        // A workflow with no relations gets an empty list, not null.
        assertEquals(List.of(), workflow(sales, "302").getNodeRelations());
    }

    @Test
    void fileAndFunctionResources() {
        Workflow daily = workflow(sales, "301");
        // Exactly one file resource is attached to this workflow.
        assertEquals(1, daily.getFiles().size());
        assertEquals("region_udf.jar", daily.getFiles().get(0).getName());
        assertEquals("ODPS_JAR", daily.getFiles().get(0).getFileType());
        // The folder is a full path from the business root.
        assertEquals("Business Flow/daily_sales/MaxCompute/Resource", daily.getFiles().get(0).getFolder());

        WorkflowFunctionResource function = daily.getFunctions().get(0);
        assertEquals("com.example.udf.RegionName", function.getClassName());
        assertEquals(WorkflowFunctionResource.FunctionType.STRING, function.getFunctionType());
        // A description spread over several lines keeps its newline.
        assertEquals("region_name(code)\ncode: a region code", function.getArgumentsDescription());
        // Links the function to its jar by the file resource's name.
        assertEquals("region_udf.jar", function.getRuntimeResource());
        // A function's folder goes into customProperties as folderPath, while a file's folder has
        // its own field.
        assertEquals("Business Flow/daily_sales/MaxCompute/Function", function.getCustomProperties().get("folderPath"));
    }

    @Test
    void datasourcesMapTypeStatusAndDate() {
        // toMap throws on a repeated key, so this test needs the datasource names in the project
        // to be unique.
        Map<String, WorkflowDatasource> byName = sales.getDatasources().stream()
                .collect(java.util.stream.Collectors.toMap(WorkflowDatasource::getName, d -> d));
        WorkflowDatasource odps = byName.get("odps_first");
        assertEquals("MaxCompute", odps.getType());
        // status holds the Datasource.ConnectionStatus value itself, not its name.
        assertEquals(Datasource.ConnectionStatus.SUCCESS, odps.getCustomProperties().get("status"));
        // expireTime holds a parsed LocalDateTime, while holo_report below has none.
        assertEquals(LocalDateTime.of(2024, 1, 5, 15, 4, 5), odps.getCustomProperties().get("expireTime"));
        // The engine id is kept as text.
        assertEquals("9001", odps.getCustomProperties().get("BindingCalcEngineId"));
        assertEquals("MySQL", byName.get("mysql_orders").getType());
        assertEquals(Datasource.ConnectionStatus.NOT_CONNECT, byName.get("mysql_orders").getCustomProperties().get("status"));
        assertEquals("Hologres", byName.get("holo_report").getType());
        assertNull(byName.get("holo_report").getCustomProperties().get("expireTime"));
        // kafka_events is still listed, but with a null type.
        assertNull(byName.get("kafka_events").getType());
    }
}
