package com.huawei.sqm.util;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.sqm.common.Page;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds list queries from the request of a REST call.
 */
public final class QueryUtils {
    private static final String CUR_PAGE_INDEX = "curPageIndex";

    private static final String REC_NUM_PER_PAGE = "recNumPerPage";

    private static final String SORT = "sort";

    private static final List<String> PAGE_PARAMS = Arrays.asList(CUR_PAGE_INDEX, REC_NUM_PER_PAGE, SORT);

    private QueryUtils() {
    }

    /**
     * Builds a page query from the request: the page index and size come from the request
     * attributes "curPageIndex" and "recNumPerPage" when set, else from the request parameters of
     * the same names; "sort" names the sort column; every other request parameter becomes a
     * query condition.
     *
     * @param context the REST call
     * @return the page query
     */
    public static Page getPage(HttpContext context) {
        HttpServletRequest request = context.getHttpServletRequest();
        Page page = new Page();
        Integer curPageIndex = readInt(request, CUR_PAGE_INDEX);
        if (curPageIndex != null) {
            page.setCurPageIndex(curPageIndex);
        }
        Integer recNumPerPage = readInt(request, REC_NUM_PER_PAGE);
        if (recNumPerPage != null) {
            page.setRecNumPerPage(recNumPerPage);
        }
        String sort = request.getParameter(SORT);
        if (sort != null) {
            page.setSort(sort);
        }
        for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
            if (!PAGE_PARAMS.contains(entry.getKey()) && entry.getValue().length > 0) {
                page.getQryParaMap().put(entry.getKey(), entry.getValue()[0]);
            }
        }
        return page;
    }

    private static Integer readInt(HttpServletRequest request, String name) {
        Object value = request.getAttribute(name);
        if (value == null) {
            value = request.getParameter(name);
        }
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
