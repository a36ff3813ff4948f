/*
 * Stand-in for the DataWorks OpenAPI SDK model: the GetFile response.
 */
package com.aliyun.dataworks_public20200518.models;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GetFileResponse {
    private GetFileResponseBody body;
}
