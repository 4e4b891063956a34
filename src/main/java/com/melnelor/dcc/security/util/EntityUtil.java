/*
 * Static helpers for entity lists: collecting guids, loading by guid in batches of 1000, slicing a
 * page from an in-memory list, and filtering by a field value read through BeanUtil.
 */
package com.melnelor.dcc.security.util;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.bdf.util.base.BeanUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class EntityUtil {
	/** findByGuids 每次查询的 guid 数上限 */
	static final int BIG_SIZE = 1000;

	/** guid 原样保留，实体取其 guid */
	public static List<String> getEntityGuids(Collection<?> entities) {
		List<String> guids = new ArrayList<>();
		for (Object entity : entities) {
			// Any element that is not a String is cast from its guid field, so that field must
			// hold a String.
			guids.add(entity instanceof String ? (String) entity : (String) BeanUtil.getFieldValue(entity, "guid"));
		}
		return guids;
	}

	/** 按 BIG_SIZE 分批调用 findByGuids */
	public static <T> List<T> findByGuidInBigSize(GenericDmn dmn, List<String> guids) {
		List<T> entities = new ArrayList<>();
		for (int from = 0; from < guids.size(); from += BIG_SIZE) {
			// For example, 2500 guids make three calls covering indexes 0-999, 1000-1999 and
			// 2000-2499; an empty list makes none.
			entities.addAll(dmn.findByGuids(guids.subList(from, Math.min(from + BIG_SIZE, guids.size()))));
		}
		return entities;
	}

	/** pageIndex 从 0 开始 */
	public static <T> List<T> getSubList(List<T> list, int pageIndex, int pageSize) {
		// Long arithmetic keeps the product from overflowing int; for example, 25 items with
		// pageIndex 2 and pageSize 10 give items 20-24, and a page past the end gives an empty
		// list.
		int from = (int) Math.min((long) pageIndex * pageSize, list.size());
		// Copies the subList view so the result does not share the source list.
		return new ArrayList<>(list.subList(from, (int) Math.min((long) from + pageSize, list.size())));
	}

	public static <T> T find(List<T> list, String property, Object value) {
		List<T> matches = filter(list, property, value);
		// Returns the first match in list order, or null when nothing matches.
		return matches.isEmpty() ? null : matches.get(0);
	}

	public static <T> List<T> filter(List<T> list, String property, Object value) {
		List<T> matches = new ArrayList<>();
		for (T item : list) {
			if (Objects.equals(BeanUtil.getFieldValue(item, property), value)) {
				matches.add(item);
			}
		}
		return matches;
	}
}
