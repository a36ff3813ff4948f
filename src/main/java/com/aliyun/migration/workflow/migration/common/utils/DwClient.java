/*
 * Every SDK call is wrapped in send, which bumps a shared atomic counter before the call runs, so
 * a call that throws is still counted. List calls go through all, which asks for pages of
 * PAGE_SIZE starting at page 1 and gathers their items in page order. Single-object calls hand
 * back the SDK result as it is. The counter is never reset, so callers measure a span of work by
 * reading getRequestTimesCount before and after it.
 */
package com.aliyun.migration.workflow.migration.common.utils;

import com.aliyun.dataworks_public20200518.Client;
import com.aliyun.dataworks_public20200518.models.GetBusinessRequest;
import com.aliyun.dataworks_public20200518.models.GetBusinessResponse;
import com.aliyun.dataworks_public20200518.models.GetFileRequest;
import com.aliyun.dataworks_public20200518.models.GetFileResponse;
import com.aliyun.dataworks_public20200518.models.GetProjectRequest;
import com.aliyun.dataworks_public20200518.models.GetProjectResponse;
import com.aliyun.dataworks_public20200518.models.ListBusinessResponseBody;
import com.aliyun.dataworks_public20200518.models.ListDataSourcesResponseBody;
import com.aliyun.dataworks_public20200518.models.ListFilesRequest;
import com.aliyun.dataworks_public20200518.models.ListFilesResponseBody;
import com.aliyun.dataworks_public20200518.models.ListProjectsResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.function.Supplier;

/**
 * Talks to DataWorks through the OpenAPI client, pages every list call through PageUtil and counts
 * every request it sends.
 */
public class DwClient {
    /**
     * Page size used by all: 250 items take pages of 100, 100 and 50, three requests, while
     * exactly 200 items take a third, empty page before the loop stops.
     */
    private static final int PAGE_SIZE = 100;

    private final Client client;
    private final String ossPath;
    /**
     * AtomicLong keeps the count exact when one client is used from several threads.
     */
    private final AtomicLong requestTimesCount = new AtomicLong();

    public DwClient(String endpoint, String accessKeyId, String accessKeySecret) {
        // Delegates with a null oss path.
        this(endpoint, accessKeyId, accessKeySecret, null);
    }

    public DwClient(String endpoint, String accessKeyId, String accessKeySecret, String ossPath) {
        this.client = new Client(endpoint, accessKeyId, accessKeySecret);
        this.ossPath = ossPath;
    }

    /**
     * A snapshot of the requests sent so far by this instance.
     */
    public Long getRequestTimesCount() {
        return requestTimesCount.get();
    }

    public ListProjectsResponseBody.ListProjectsResponseBodyPageResult listProjectsWithOptions(Integer pageSize, Integer pageNum) {
        // The SDK call takes pageNum before pageSize, the reverse of this method's parameters;
        // this is one request, not paged by all.
        return send(() -> client.listProjects(pageNum, pageSize));
    }

    public GetProjectResponse getProject(GetProjectRequest request) {
        return send(() -> client.getProject(request));
    }

    public GetFileResponse getFile(GetFileRequest request) {
        return send(() -> client.getFile(request));
    }

    public GetBusinessResponse getBusiness(Long projectId, Long businessId) {
        // Builds the request from the two ids, so callers need no request object.
        GetBusinessRequest request = new GetBusinessRequest();
        request.setProjectId(projectId);
        request.setBusinessId(businessId);
        return send(() -> client.getBusiness(request));
    }

    /**
     * Unlike the other paged calls, this one declares no checked exception: an interrupt between
     * pages sets the thread's interrupt flag again, so callers further up can still see it, and
     * leaves as a RuntimeException that wraps the InterruptedException.
     */
    public List<ListBusinessResponseBody.ListBusinessResponseBodyDataBusiness> getAllBusiness(Long projectId) {
        try {
            return all((pageNum, pageSize) -> client.listBusiness(projectId, pageNum, pageSize));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    public List<ListFilesResponseBody.ListFilesResponseBodyDataFiles> listFiles(ListFilesRequest request) throws InterruptedException {
        // The caller's request is reused for every page, with its page number and size
        // overwritten, so after the call it holds the last page that was asked for.
        return all((pageNum, pageSize) -> {
            request.setPageNumber(pageNum);
            request.setPageSize(pageSize);
            return client.listFiles(request);
        });
    }

    /**
     * Folder id to folder path, for every folder of the project.
     */
    public Map<String, String> getFolderList(Long projectId) {
        // One request for all folders, counted once.
        return send(() -> client.listFolders(projectId));
    }

    public String getFolderPathById(Long projectId, String folderId) {
        // One request per lookup: resolving n folders this way costs n requests, where
        // getFolderList costs one.
        return send(() -> client.getFolderPath(projectId, folderId));
    }

    public List<ListDataSourcesResponseBody.ListDataSourcesResponseBodyDataDataSources> getDatasourceList(Long projectId) throws InterruptedException {
        return all((pageNum, pageSize) -> client.listDataSources(projectId, pageNum, pageSize));
    }

    public CustomCreateFileResponse createFileTemplate(CustomCreateFileRequest request) {
        // Wraps the file id that createFile returns, counted as one request.
        return new CustomCreateFileResponse(send(() -> client.createFile(request.getProjectId(), request.getFileFolderPath(),
                request.getFileName(), request.getFileType(), request.getContent())));
    }

    private <T> T send(Supplier<T> request) {
        // The count goes up before the call, so a request that fails still counts.
        requestTimesCount.incrementAndGet();
        return request.get();
    }

    /**
     * Every item of a list call, one request per page.
     */
    private <T> List<T> all(BiFunction<Integer, Integer, List<T>> listPage) throws InterruptedException {
        List<T> result = new ArrayList<>();
        // Starts at page 1 and stops on the first page with fewer than PAGE_SIZE items.
        PageUtil.doPaginate(new PageUtil.Paginator(1, PAGE_SIZE), p -> {
            // Each page is its own counted request.
            List<T> data = send(() -> listPage.apply(p.getPageNum(), p.getPageSize()));
            result.addAll(data);
            // Hands the page's data back so doPaginate can check its size, since a short page ends
            // the loop.
            return new PageUtil.PaginateResult<>(p.getPageNum(), p.getPageSize(), data, null);
        });
        return result;
    }
}
