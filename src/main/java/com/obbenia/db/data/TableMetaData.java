/*
 * Immutable table description, built once per repository and passed to the query builder and
 * mappers; the id column and field names tie the key to the entity.
 */
package com.obbenia.db.data;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.vavr.collection.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder(toBuilder = true, builderClassName = "TableMetaDataBuilder")
public class TableMetaData<T> {
	String tableName;
	String idColumnName;
	String idFieldName;
	Class<T> clazz;
	List<ColumnMetaData> columnMetaDatas;
	ObjectMapper objectMapper;
}
