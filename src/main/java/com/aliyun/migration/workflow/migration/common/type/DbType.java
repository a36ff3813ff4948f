/*
 * Database types, each with the display text held in descp, such as MaxCompute.
 */
package com.aliyun.migration.workflow.migration.common.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum DbType {
    MAXCOMPUTE("MaxCompute");

    private final String descp;
}
