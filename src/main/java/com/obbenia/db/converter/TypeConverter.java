/*
 * Converts a value to its database form, and reads one back from a ResultSet row.
 */
package com.obbenia.db.converter;

import java.sql.ResultSet;

public interface TypeConverter<T> {

	Object toDb(T data);

	T fromDb(ResultSet resultSet);
}
