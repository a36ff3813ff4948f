package com.aliyun.migration.workflow.migration.dw.example;

import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONWriter;
import com.aliyun.migration.api.context.TaskContext;
import com.aliyun.migration.api.plugin.Reader;
import com.aliyun.migration.teleport.common.element.meta.Datasource;
import com.aliyun.migration.workflow.migration.common.spi.BwmPluginRegisterSupervisor;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Does the host's part: registers the reader plug-ins, then runs the "dw-reader" one on a reader
 * datasource whose properties are given as key=value arguments (endpoint, ak, sk, project, and
 * oss-path when given), and prints the package it reads as JSON.
 */
public class DwReaderExample {

    public static void main(String[] args) throws Exception {
        Map<String, String> properties = new HashMap<>();
        for (String arg : args) {
            // Limit 2 keeps later '=' inside the value: a=b=c gives key a, value b=c.
            String[] keyValue = arg.split("=", 2);
            // A bare argument maps to an empty string.
            properties.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        // Registration must come first: otherwise getPlugin gives null for dw-reader and the next
        // call throws NullPointerException.
        ServiceLoader.load(BwmPluginRegisterSupervisor.class).forEach(BwmPluginRegisterSupervisor::register);
        Reader reader = (Reader) BwmPluginRegisterSupervisor.getPlugin("dw-reader").getDeclaredConstructor().newInstance();

        Datasource datasource = new Datasource();
        datasource.setProperties(properties);
        TaskContext context = new TaskContext();
        context.setReaderDatasource(datasource);
        // Per the tests, read also stores the package in the context.
        System.out.println(JSONObject.toJSONString(reader.init(context).read(), JSONWriter.Feature.PrettyFormat));
    }
}
