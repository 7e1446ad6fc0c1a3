/*
 * Pass-through converter that writes values unchanged and reads one named column from a ResultSet
 * as the given Java type.
 */
package com.obbenia.db.converter;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GenericTypeConverter<T> implements TypeConverter<T> {

	private String columnName;
	private Class<T> columnType;

	public GenericTypeConverter(String columnName, Class<T> columnType) {
		this.columnName = columnName;
		this.columnType = columnType;
	}

	@Override
	public Object toDb(T data) {
		return data;
	}

	@Override
	public T fromDb(ResultSet resultSet) {
		try {
			// The typed getObject leaves the conversion to the driver; SQLException is rethrown
			// unchecked because fromDb declares no checked exceptions.
			return resultSet.getObject(columnName, columnType);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
