/*
 * Holds the id of a created file; DwClient builds it from the createFile result.
 */
package com.aliyun.migration.workflow.migration.common.utils;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CustomCreateFileResponse {
    private Long fileId;
}
