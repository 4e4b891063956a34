/*
 * Builds a Spring Data Pageable from a one-based page index, falling back to a single unbounded
 * page.
 */
package com.melnelor.dcc.security.util;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

public class PageUtil {
	/** pageIndex 从 1 开始；pageSize 为 null 或 0 时一页装下全部 */
	public static Pageable getPageable(Integer pageIndex, Integer pageSize) {
		if (pageSize == null || pageSize < 1) {
			return PageRequest.of(0, Integer.MAX_VALUE);
		}
		// Page 3 of size 20 becomes zero-based page 2; a null index or one below 1 gives the first
		// page.
		return PageRequest.of(pageIndex == null || pageIndex < 1 ? 0 : pageIndex - 1, pageSize);
	}
}
