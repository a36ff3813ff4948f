/*
 * Stand-in for the DataWorks OpenAPI SDK model: the ListBusiness response body, of which only the listed business is rebuilt.
 */
package com.aliyun.dataworks_public20200518.models;

import lombok.Data;

public class ListBusinessResponseBody {

    @Data
    public static class ListBusinessResponseBodyDataBusiness {
        private Long businessId;
    }
}
