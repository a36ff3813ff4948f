/*
 * Stand-in for the DataWorks OpenAPI SDK model: the ListProjects response body, of which only the page result is rebuilt.
 */
package com.aliyun.dataworks_public20200518.models;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

public class ListProjectsResponseBody {

    @Data
    @AllArgsConstructor
    public static class ListProjectsResponseBodyPageResult {
        private List<ListProjectsResponseBodyPageResultProjectList> projectList;
    }

    @Data
    public static class ListProjectsResponseBodyPageResultProjectList {
        public Long projectId;
        public String projectIdentifier;
    }
}
