package com.aliyun.migration.workflow.migration.common.utils;

import java.util.List;
import java.util.function.Function;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

public class PageUtil {

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Paginator {
        private Integer pageNum;
        private Integer pageSize;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class PaginateResult<T> {
        private Integer pageNum;
        private Integer pageSize;
        private List<T> data;
        private Integer totalCount;
    }

    /**
     * Asks for pageNum, pageNum + 1, ... and stops after a page that is null, empty or shorter
     * than pageSize. totalCount is not read: a caller may fill it with the page's own size.
     */
    public static <T> void doPaginate(Paginator paginator, Function<Paginator, PaginateResult<T>> fetch) throws InterruptedException {
        for (int pageNum = paginator.getPageNum(); ; pageNum++) {
            // Thread.interrupted clears the flag, so the thrown exception alone carries it;
            // checked before every fetch, an interrupt stops between requests.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            PaginateResult<T> page = fetch.apply(new Paginator(pageNum, paginator.getPageSize()));
            // With pageSize 100, pages of 100, 100 and 37 take three fetches; a null page also
            // ends it.
            if (page == null || page.getData() == null || page.getData().size() < paginator.getPageSize()) {
                return;
            }
        }
    }
}
