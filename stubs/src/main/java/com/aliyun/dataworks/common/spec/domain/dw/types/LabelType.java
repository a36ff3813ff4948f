/*
 * Stand-in for the maker's DataWorks spec library: what a file is, by its kind.
 */
package com.aliyun.dataworks.common.spec.domain.dw.types;

public enum LabelType {
    DATA_PROCESS, RESOURCE, FUNCTION
}
