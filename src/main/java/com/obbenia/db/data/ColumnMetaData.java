/*
 * Immutable column description linking a column name to an entity field, its Java type and the
 * converter used for it.
 */
package com.obbenia.db.data;

import com.obbenia.db.converter.TypeConverter;

import lombok.Builder;
import lombok.Value;

@Value
@Builder(toBuilder = true, builderClassName = "ColumnMetaDataBuilder")
public class ColumnMetaData<T> {
	String columnName;
	String fieldName;
	Class<T> columnType;
	TypeConverter<T> typeConverter;
	String typeName;
}
