/*
 * Stand-in for the DataWorks OpenAPI SDK model: the ListFiles response body, of which only the listed file is rebuilt.
 */
package com.aliyun.dataworks_public20200518.models;

import lombok.Data;

public class ListFilesResponseBody {

    @Data
    public static class ListFilesResponseBodyDataFiles {
        private Long fileId;
    }
}
