/*
 * Stand-in for the DataWorks OpenAPI SDK model: the ListDataSources response body, of which only the listed datasource is rebuilt.
 */
package com.aliyun.dataworks_public20200518.models;

import lombok.Data;

public class ListDataSourcesResponseBody {

    @Data
    public static class ListDataSourcesResponseBodyDataDataSources {
        private Long id;
        private String name;
        private Integer status;
        private String dataSourceType;
        private String description;
        private String gmtCreate;
        private String content;
        private Long bindingCalcEngineId;
    }
}
