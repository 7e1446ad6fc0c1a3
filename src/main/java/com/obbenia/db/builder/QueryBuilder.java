/*
 * Builds SQL strings from table metadata with String.format. Values are never put into the text;
 * instead, named placeholders of the form :column are bound by Spring's named-parameter template
 * from a map keyed by column name. The id-based queries reuse the id column name as both the
 * column and the parameter name, which is why callers key their parameter maps by that name.
 */
package com.obbenia.db.builder;

import com.obbenia.db.data.ColumnMetaData;
import com.obbenia.db.data.TableMetaData;
import com.obbenia.db.util.QueryParserFunctions;

import io.vavr.collection.List;

public final class QueryBuilder {

	public static <T> String saveQuery(TableMetaData<T> metaData) {
		// The id column is dropped, ignoring case, so the database supplies it; for example, the
		// columns id, name, age become name, age.
		List<String> columns = metaData.getColumnMetaDatas()
				.map(ColumnMetaData::getColumnName)
				.filter(columnName -> !metaData.getIdColumnName().equalsIgnoreCase(columnName));

		// RETURNING makes the insert produce the generated id as a result row, which save reads
		// with queryForMap.
		return String.format("INSERT INTO %s ( %s ) VALUES ( %s ) RETURNING %s",
				metaData.getTableName(),
				QueryParserFunctions.COLUMNS.apply(columns),
				QueryParserFunctions.INSERT_COLUMNS.apply(columns),
				metaData.getIdColumnName());
	}

	public static <T> String findAllQuery(TableMetaData<T> metaData) {
		return String.format("SELECT * FROM %s", metaData.getTableName());
	}

	public static <T> String countQuery(TableMetaData<T> metaData) {
		return String.format("SELECT COUNT(*) FROM %s", metaData.getTableName());
	}

	public static <T> String findByIdQuery(TableMetaData<T> metaData) {
		return String.format("SELECT * FROM %s WHERE %s = :%s", metaData.getTableName(),
				metaData.getIdColumnName(),
				metaData.getIdColumnName());
	}

	/**
	 * Same shape as findByIdQuery but for any column, so the parameter map must use columnName as
	 * its key.
	 */
	public static <T> String findByQuery(TableMetaData<T> metaData, String columnName) {
		return String.format("SELECT * FROM %s WHERE %s = :%s", metaData.getTableName(),
				columnName,
				columnName);
	}

	public static <T> String deleteByIdQuery(TableMetaData<T> metaData) {
		return String.format("DELETE FROM %s WHERE %s = :%s",
				metaData.getTableName(),
				metaData.getIdColumnName(),
				metaData.getIdColumnName());
	}

	public static <T> String deleteByQuery(TableMetaData<T> metaData, String columnName) {
		return String.format("DELETE FROM %s WHERE %s = :%s",
				metaData.getTableName(),
				columnName,
				columnName);
	}

	/**
	 * Empties the table with TRUNCATE, not DELETE.
	 */
	public static <T> String deleteAllQuery(TableMetaData<T> metaData) {
		return String.format("TRUNCATE TABLE %s", metaData.getTableName());
	}
}
